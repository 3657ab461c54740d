package unnamed;

/**
 * 是否需要重新同步通讯录 (登录后置位)
 */
public class ContactSyncFlag {
    /**
     * Volatile so a write on one thread is seen by readers on other threads.
     */
    public static volatile boolean syncNeeded;

    public static void setSyncNeeded(boolean needed) {
        syncNeeded = needed;
    }
}
