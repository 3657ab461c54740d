package unnamed;

import com.ralreno.core.util.Log;

/**
 * 推送日志
 */
public class PushLogger {

    public static void log(Throwable e) {
        // Logged under the tag "push" with the message and the stack trace.
        Log.e("push", e.getMessage(), e);
    }
}
