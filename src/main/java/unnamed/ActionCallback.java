package unnamed;

/**
 * 操作结果回调; 有的界面实现 onResult, 有的实现 onComplete, 两者互通
 */
public interface ActionCallback {
    /**
     * Call onResult: it reaches an onComplete override, but calling onComplete never reaches an
     * onResult override.
     */
    default void onResult(boolean success) {
        onComplete(success);
    }

    default void onComplete(boolean success) {
    }
}
