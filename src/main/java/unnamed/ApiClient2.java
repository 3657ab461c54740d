package unnamed;

import android.content.Context;

/**
 * 接口客户端基类 (同 BaseApi), 另有明文请求和文件地址
 */
public class ApiClient2 extends BaseApi {
    public ApiClient2(Context context) {
        super(context);
    }

    /** 上传返回的文件 id 转为下载地址 */
    public static String getFileUrl(String fileId) {
        // Static, so no client instance is needed.
        return buildDownloadUrl(fileId);
    }

    /**
     * request goes through executePost and post through postRequest, both with the same arguments.
     */
    public String request(String url, String body, int timeout, String contentType) {
        return executePost(url, body, timeout, contentType);
    }

    public String post(String url, String body, int timeout, String contentType) {
        return postRequest(url, body, timeout, contentType);
    }
}
