package unnamed;

/**
 * 到了同步间隔就开始同步通讯录
 */
public class SyncHandler {

    public static void handle(SyncConfig config) {
        // Both times are in ms; an elapsed time exactly equal to intervalMs already triggers a
        // sync.
        if (config.enabled && System.currentTimeMillis() - config.lastSyncTime >= config.intervalMs) {
            ContactSyncController.startSync();
        }
    }
}
