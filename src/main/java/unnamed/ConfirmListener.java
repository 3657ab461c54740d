package unnamed;

/**
 * 确认框的按钮回调
 */
public interface ConfirmListener extends DialogCallback {
}
