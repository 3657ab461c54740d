package unnamed;

/**
 * GET 请求，返回应答文本；失败时返回空串
 */
public class GetRequester extends HttpClient {
    public String get(String url, int timeout) {
        byte[] data = execute(url, "GET", null, timeout, null);
        return data == null ? "" : new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }
}
