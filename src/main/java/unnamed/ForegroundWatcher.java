package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * 录屏期间监视本应用是否回到前台，回到前台时通知各监听者
 */
public class ForegroundWatcher {

    public interface ForegroundListener {
        void onForeground();
    }

    private static final ArrayList<ForegroundListener> listeners = new ArrayList<ForegroundListener>();
    private static Callbacks callbacks;

    public static synchronized void register(ForegroundListener listener) {
        listeners.add(listener);
    }

    public static synchronized boolean isWatching() {
        return callbacks != null;
    }

    public static synchronized void startWatching(Context context) {
        if (callbacks != null) {
            return;
        }
        callbacks = new Callbacks();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
    }

    public static synchronized void stopWatching(Context context) {
        if (callbacks != null) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(callbacks);
            callbacks = null;
        }
    }

    private static void notifyForeground() {
        ArrayList<ForegroundListener> copy;
        synchronized (ForegroundWatcher.class) {
            copy = new ArrayList<ForegroundListener>(listeners);
        }
        for (ForegroundListener l : copy) {
            l.onForeground();
        }
    }

    static class Callbacks implements Application.ActivityLifecycleCallbacks {
        int started;

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) {
                notifyForeground();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (started > 0) {
                started--;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
