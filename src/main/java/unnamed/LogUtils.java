package unnamed;

import com.ralreno.core.util.Log;

/**
 * 推送消息解析的日志
 */
public class LogUtils {

    /**
     * These are pass-throughs, and both levels go straight to Log.
     */
    public static void error(String msg) {
        Log.e(msg);
    }

    public static void debug(String msg) {
        Log.d(msg);
    }
}
