package unnamed;

import android.content.Context;

/**
 * 小数据的读写：LOCK 保证同一进程内一次只有一个任务
 */
public class TinyDataManager {
    public static final Object LOCK = new Object();

    /**
     * Runs the callback on the calling thread; a null callback does nothing.
     */
    public static void execute(Context context, TaskCallback callback) {
        if (callback != null) {
            callback.onExecute(context);
        }
    }
}
