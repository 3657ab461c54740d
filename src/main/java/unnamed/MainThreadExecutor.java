/*
 * Runs Runnables on the Android main thread by posting them to a Handler bound to the main Looper,
 * reached through a lazily created shared instance from getInstance.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 在主线程上执行任务
 */
public class MainThreadExecutor {
    public static MainThreadExecutor instance;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            // post only queues the task, so it runs later on the main thread even when execute is
            // called from that thread.
            mainHandler.post(command);
        }
    };

    public static MainThreadExecutor getInstance() {
        if (null == instance) {
            instance = new MainThreadExecutor();
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
