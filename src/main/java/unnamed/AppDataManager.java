package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的界面栈: 登记、查找、关闭, 取最上面的界面
 */
public class AppDataManager {
    /**
     * Ordered by registration, with the last entry on top. The list is public, so direct edits
     * bypass the synchronized methods.
     */
    public final List<Activity> activities = new ArrayList<Activity>();
    /** 登录后进入的主界面 */
    public Class<?> entryClass;

    public static AppDataManager create() {
        return new AppDataManager();
    }

    public void setEntryClass(Class<?> entryClass) {
        this.entryClass = entryClass;
    }

    public synchronized void addActivity(Activity activity) {
        // Removing first moves an already registered activity to the top instead of listing it
        // twice.
        activities.remove(activity);
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public synchronized void removeActivity(Class<?> type) {
        // Iterates a copy so removing entries inside the loop cannot throw
        // ConcurrentModificationException.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Exact class match only. Subclasses of type are not matched.
            if (activity.getClass() == type) {
                activities.remove(activity);
            }
        }
    }

    /**
     * With several instances of one class, returns the oldest.
     */
    public synchronized Activity findActivity(Class<?> type) {
        for (Activity activity : activities) {
            if (activity.getClass() == type) {
                return activity;
            }
        }
        return null;
    }

    public synchronized void finishActivity(Class<?> type) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass() == type) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public synchronized void finishAllExcept(Class<?> type) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            // Keeps every instance of type. A null type finishes all activities.
            if (activity.getClass() != type) {
                activities.remove(activity);
                activity.finish();
            }
        }
    }

    public synchronized Activity getTopActivity() {
        // null when no activity is registered.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public Activity getCurrentActivity() {
        return getTopActivity();
    }

    /** 打开应用时用的上下文: 最上面的界面 */
    public Context getConfig() {
        return getTopActivity();
    }
}
