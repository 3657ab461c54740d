package unnamed;

/**
 * The HTTP response an interceptor chain returns.
 */
public class Response {
}
