package unnamed;

/**
 * 确认对话框的结果
 */
public interface DialogCallback {
    /**
     * Called when the user confirms; exactly which button maps here is decided by the dialog that
     * holds this callback.
     */
    void onConfirm();

    /**
     * Called when the user cancels.
     */
    void onCancel();
}
