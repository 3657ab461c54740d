/*
 * Checked exception carrying a message and, optionally, its causing exception.
 */
package unnamed;

public class SdkException extends Exception {

    public SdkException(String message) {
        super(message);
    }
    public SdkException(String message, Exception e) {
        super(message, e);
    }
}
