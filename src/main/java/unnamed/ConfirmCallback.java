package unnamed;

/**
 * Callback for confirming or cancelling an action.
 */
public interface ConfirmCallback {
    /**
     * Called when the user accepts the action.
     */
    void confirm();
    void cancel();
}
