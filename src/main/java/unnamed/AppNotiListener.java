package unnamed;

/**
 * 应用角标通知的监听
 */
public interface AppNotiListener {
    /**
     * count arrives as a String, so parse it before doing arithmetic.
     */
    void onAppNotiAdded(String appId, String count);

    void onAppNotiRemoved(String appId);

    void onAppNotiRefresh();
}
