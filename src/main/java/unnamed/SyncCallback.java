package unnamed;

/**
 * 群数据同步完成的回调
 */
public interface SyncCallback {
    /**
     * Carries no result; callers learn only that the sync has finished.
     */
    void onSyncFinished();
}
