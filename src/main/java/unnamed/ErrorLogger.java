package unnamed;

import com.ralreno.core.util.Log;

/**
 * 记录被捕获的异常
 */
public class ErrorLogger {

    /**
     * e must not be null. Its message may be null for exceptions created without one.
     */
    public static void log(Throwable e) {
        Log.e(e.getMessage(), e);
    }
}
