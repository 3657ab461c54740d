package unnamed;

/**
 * 分享成功
 */
public interface ShareSuccessListener {
    /**
     * Called when a share has succeeded.
     */
    void onShareSuccess();
}
