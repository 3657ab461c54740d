package unnamed;

/**
 * 同步请求的动作名
 */
public enum SyncAction {
    /**
     * Callers read value for the action text, which differs from the constant name.
     */
    SyncMIID("sync_miid");

    public final String value;

    SyncAction(String value) {
        this.value = value;
    }
}
