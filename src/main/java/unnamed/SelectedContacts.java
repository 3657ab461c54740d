package unnamed;

import java.util.HashMap;

/**
 * 选人界面选中的联系人（号码到联系人），建群完成后清空
 */
public class SelectedContacts {
    private static SelectedContacts instance;
    /**
     * One shared map with no locking. getSelected returns the live map, so callers' edits change
     * it directly.
     */
    private final HashMap<String, Object> selected = new HashMap<String, Object>();

    public static synchronized SelectedContacts getInstance() {
        if (instance == null) {
            instance = new SelectedContacts();
        }
        return instance;
    }

    public HashMap<String, Object> getSelected() {
        return selected;
    }

    public void clear() {
        selected.clear();
    }
}
