package unnamed;

/**
 * An HTTP request passed along an interceptor chain.
 */
public class Request {
}
