package unnamed;

import com.ralreno.core.util.Log;

/**
 * 推送通道的日志
 */
public class ErrorReporter {

    /**
     * Every entry from this class uses this tag.
     */
    private static final String TAG = "push";

    public static void info(String msg) {
        Log.info(TAG, msg);
    }

    public static void warn(String msg) {
        Log.warn(TAG, msg);
    }

    /**
     * Logs at error level with no throwable.
     */
    public static void a_5(String msg) {
        Log.e(TAG, msg);
    }

    public static void report(Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }
}
