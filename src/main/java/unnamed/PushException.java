package unnamed;

/**
 * 推送发送失败
 */
public class PushException extends Exception {

    /**
     * Either a reason text or the failure it wraps.
     */
    public PushException(String message) {
        super(message);
    }

    public PushException(Throwable cause) {
        super(cause);
    }
}
