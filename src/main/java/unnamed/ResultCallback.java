package unnamed;

/**
 * 带请求码的结果回调
 */
public interface ResultCallback {

    void onResult(int requestCode, boolean isSuccess);

    /**
     * Defaults to onResult, so item results look like whole results unless overridden.
     */
    default void onItemResult(int requestCode, boolean isSuccess) {
        onResult(requestCode, isSuccess);
    }
}
