package unnamed;

import android.content.Context;

/**
 * 在数据文件锁内执行的工作
 */
public interface TaskCallback {
    /**
     * Runs with whatever context was passed to TinyDataManager.execute.
     */
    void onExecute(Context context);
}
