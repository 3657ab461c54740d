package unnamed;

import com.ralreno.oncon.application.MyApplication;

/**
 * 联系人名称缓存 (ContactNameResolver) 的刷新、清空和查询
 */
public class ContactCache {
    /**
     * Passes straight to ContactNameResolver; exceptUnregister is forwarded unchanged.
     */
    public static boolean isContact(String mobile, boolean exceptUnregister) {
        return ContactNameResolver.isContact(mobile, exceptUnregister);
    }

    /** 重新加载; background 为 true 时在后台线程加载 */
    public static void refresh(boolean background) {
        final ContactNameResolver resolver = ContactNameResolver.obtain(MyApplication.getApplicationInstance());
        if (background) {
            new Thread() {
                @Override
                public void run() {
                    resolver.loadData();
                }
            }.start();
        } else {
            resolver.loadData();
        }
    }

    /**
     * Releases only an already initialized resolver, so clearing never creates one just to release
     * it.
     */
    public static void clear() {
        if (ContactNameResolver.isInitialized()) {
            ContactNameResolver.obtain(MyApplication.getApplicationInstance()).release();
        }
    }
}
