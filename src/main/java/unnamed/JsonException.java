package unnamed;

/**
 * JSON 读写失败
 */
public class JsonException extends RuntimeException {
    /**
     * Unchecked, so JSON failures need not be declared by callers.
     */
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
