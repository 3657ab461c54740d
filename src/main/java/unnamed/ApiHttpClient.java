package unnamed;

/**
 * 接口请求用的 HTTP 客户端; 最近一次失败的状态码和应答留给 ApiResult.lastError
 */
public class ApiHttpClient extends HttpClient {
    /**
     * Empty only for 200. Any other code gives the code, a space, then the body, e.g. "404 "
     * followed by the body text.
     */
    public String getLastError() {
        return responseCode == 200 ? "" : responseCode + " " + getResponseBody();
    }
}
