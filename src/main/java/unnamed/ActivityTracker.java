package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开着的聊天界面
 */
public class ActivityTracker {
    private static ActivityTracker instance;

    public final List<Activity> activities = new ArrayList<Activity>();
    public int openCount;

    /**
     * Lazily created, and synchronized on the class so concurrent first calls still share one
     * instance.
     */
    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    /**
     * Synchronized on the instance so counter updates from different threads are not lost.
     */
    public synchronized void onActivityCreated() {
        openCount++;
    }

    public synchronized void onActivityDestroyed() {
        openCount--;
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }
}
