package unnamed;

public class HttpClientFactory {
    public static HttpConnection create(String url) {
        return new HttpConnection(url);
    }

    /**
     * Alias of create; every call builds a new connection and nothing is pooled.
     */
    public static HttpConnection createConnection(String url) {
        return create(url);
    }
}
