package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 向一个固定地址 POST 文本请求，应答以流返回（失败时为 null）
 */
public class HttpConnection extends HttpClient {
    public final String url;
    /**
     * Passed as is to each send; a change applies only to later sends.
     */
    public int timeout = 30000;

    public HttpConnection(String url) {
        this.url = url;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public InputStream send(String body) {
        // The body is sent as UTF-8 to match the declared charset. A null body throws here.
        byte[] data = execute(url, "POST", body.getBytes(java.nio.charset.StandardCharsets.UTF_8), timeout,
                "text/xml;charset=UTF-8");
        // A failed request gives null rather than an empty stream, so callers must check before
        // reading.
        return data == null ? null : new ByteArrayInputStream(data);
    }

    public InputStream post(String body) {
        return send(body);
    }

    public InputStream request(String body) {
        return send(body);
    }
}
