package unnamed;

/**
 * 企业通讯录同步结束的监听 (LISTENER_SYNC_ENTER_CONTACTS)
 */
public interface ContactSyncListener {
    /**
     * The defaults forward finished to changed, so implementers may override either one.
     */
    default void onSyncFinished(boolean changed) {
        onSyncChanged(changed);
    }

    default void onSyncChanged(boolean changed) {
    }
}
