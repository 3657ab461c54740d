package unnamed;

/**
 * 网页界面（LISTENER_WEBVIEW 监听者）：语言/帐号变化时先清缓存，完成后重新载入界面
 */
public interface WebViewCallback {
    void reloadPage();

    void clearCache();

    void refreshLayout();

    /**
     * Logout start and cleanup only clear the cache. The page is rebuilt at logout end.
     */
    default void onLogoutStart() {
        clearCache();
    }

    default void onLogoutEnd() {
        refreshLayout();
    }

    default void cleanup() {
        clearCache();
    }
}
