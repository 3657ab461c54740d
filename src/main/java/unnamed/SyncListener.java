package unnamed;

/**
 * 企业列表同步完成（LISTENER_SYNC_COMPANYLIST 监听者）
 */
public interface SyncListener {
    /**
     * result holds the outcome of the company list sync.
     */
    void onSyncComplete(ApiResult result);
}
