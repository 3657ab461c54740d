package unnamed;

/**
 * 切换企业或语言后清掉按账号缓存的同步状态, 让通讯录和应用重新同步
 */
public class ClientStateHelper {
    public static void reset() {
        // Marks the contact list as needing a sync, so the next sync pass runs again.
        ContactSyncFlag.setSyncNeeded(true);
        // Emptied in place, so every holder of this set sees the change.
        AppSyncManager.syncAppIds.clear();
    }
}
