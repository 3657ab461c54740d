package unnamed;

import java.util.ArrayList;

/**
 * 全局监听者登记表
 */
public class ListenerRegistry {

    public static ListenerRegistry instance;

    public ArrayList<Object> listeners = new ArrayList<Object>();

    /**
     * Created lazily and synchronized, so two threads cannot create two registries.
     */
    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }

    public synchronized void unregister(Object listener) {
        // remove(Object) drops only the first equal entry, so a listener added twice stays once.
        listeners.remove(listener);
    }
}
