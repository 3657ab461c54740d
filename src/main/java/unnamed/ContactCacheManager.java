package unnamed;

/**
 * 通讯录变化后在后台刷新联系人缓存
 */
public class ContactCacheManager extends ContactCache {
    /**
     * Both refresh and reload always load on a background thread.
     */
    public static void refresh() {
        refresh(true);
    }

    public static void reload() {
        refresh(true);
    }
}
