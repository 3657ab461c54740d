package unnamed;

import com.ralreno.oncon.application.MyApplication;

/**
 * 取联系人名称解析器
 */
public class ContactManager2 {
    private static ContactManager2 instance;

    /**
     * Creates one shared instance lazily; synchronized so concurrent first calls get the same
     * object.
     */
    public static synchronized ContactManager2 getInstance() {
        if (instance == null) {
            instance = new ContactManager2();
        }
        return instance;
    }

    public ContactNameResolver getNameResolver() {
        return ContactNameResolver.obtain(MyApplication.getApplicationInstance());
    }
}
