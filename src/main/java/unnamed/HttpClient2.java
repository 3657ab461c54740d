package unnamed;

/**
 * 接口服务器用的 HTTP 客户端，即 HttpClient
 */
public class HttpClient2 extends HttpClient {
}
