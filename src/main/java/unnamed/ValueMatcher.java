package unnamed;

/**
 * Callback that decides whether a value stored under a key matches a string pattern.
 */
public interface ValueMatcher extends BaseHandler {

	boolean matches(Object key, String pattern, Object value);
}
