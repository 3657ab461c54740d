package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 请求：POST 一段字节并以 UTF-8 文本返回应答；非 200 时返回空串，状态码和错误内容另行保存
 */
public class HttpClient {
    public int responseCode;
    public String responseBody;

    public String post(String url, byte[] body, int timeout, String contentType) {
        byte[] data = execute(url, "POST", body, timeout, contentType);
        return data == null ? "" : new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    public String postBytes(String url, byte[] body, int timeout, String contentType) {
        return post(url, body, timeout, contentType);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseBody() {
        return responseBody == null ? "" : responseBody;
    }

    /**
     * 发送请求，成功(200)时返回应答内容，否则返回 null
     */
    public byte[] execute(String url, String method, byte[] body, int timeout, String contentType) {
        HttpURLConnection conn = null;
        responseCode = -1;
        responseBody = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (!TextUtils.isEmpty(contentType)) {
                conn.setRequestProperty("Content-Type", contentType);
            }
            if (body != null) {
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                return readAll(conn.getInputStream());
            }
            InputStream err = conn.getErrorStream();
            if (err != null) {
                responseBody = new String(readAll(err), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            Log.e("HttpClient", "request " + url + " failed", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return null;
    }

    public static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }
}
