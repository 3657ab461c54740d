package unnamed;

/**
 * 按给定方法("get"/"post")请求一个地址，返回应答文本
 */
public class HttpRequest extends HttpClient {
    public String request(String url, String method) {
        // The root locale keeps "get" as "GET" even under a default locale such as Turkish.
        byte[] data = execute(url, method.toUpperCase(java.util.Locale.ROOT), null, 30000, null);
        // A failure gives an empty string, so it cannot be told apart from an empty reply.
        return data == null ? "" : new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }
}
