package com.ralreno.core.util;

/**
 * 应用日志：按级别写到 android.util.Log，level 以下的级别不输出。
 */
public class Log {
    public static final String TAG = "oncon";
    /** 输出的最低级别（android.util.Log.VERBOSE=2 ... ERROR=6） */
    public static int level = android.util.Log.DEBUG;

    private static void println(int priority, String tag, String msg, Throwable tr) {
        // Messages below level are dropped. Setting level to ERROR keeps only the error calls.
        if (priority < level) {
            return;
        }
        // A null or empty tag falls back to TAG.
        if (tag == null || tag.length() == 0) {
            tag = TAG;
        }
        if (tr != null) {
            // The stack trace goes on a new line after the message. With no message, only the
            // trace is written.
            msg = (msg == null ? "" : msg + '\n') + android.util.Log.getStackTraceString(tr);
        }
        // A null message is written as the text "null".
        android.util.Log.println(priority, tag, msg == null ? "null" : msg);
    }

    // verbose
    public static void verbose(String msg) {
        println(android.util.Log.VERBOSE, null, msg, null);
    }

    public static void verbose(String tag, String msg) {
        println(android.util.Log.VERBOSE, tag, msg, null);
    }

    // debug
    public static void d(String msg) {
        println(android.util.Log.DEBUG, null, msg, null);
    }

    public static void d(String tag, String msg) {
        println(android.util.Log.DEBUG, tag, msg, null);
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        println(android.util.Log.DEBUG, tag, msg, tr);
    }

    /**
     * a, c, log, write and logDebug all log at DEBUG with the given or default tag.
     */
    public static void a(String tag, String msg) {
        d(tag, msg);
    }

    public static void c(String msg) {
        d(msg);
    }

    public static void c(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void write(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    // info
    public static void i(String msg) {
        println(android.util.Log.INFO, null, msg, null);
    }

    public static void info(String msg) {
        i(msg);
    }

    public static void info(String tag, String msg) {
        println(android.util.Log.INFO, tag, msg, null);
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    // warn
    public static void warn(String tag, String msg) {
        println(android.util.Log.WARN, tag, msg, null);
    }

    // error
    public static void e(String msg) {
        println(android.util.Log.ERROR, null, msg, null);
    }

    /**
     * f logs at ERROR, the same as e.
     */
    public static void f(String msg) {
        e(msg);
    }

    public static void e(String tag, String msg) {
        println(android.util.Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    /**
     * b logs at ERROR.
     */
    public static void b(String tag, String msg) {
        e(tag, msg);
    }

    public static void e(String msg, Throwable tr) {
        println(android.util.Log.ERROR, null, msg, tr);
    }

    public static void error(String msg, Throwable tr) {
        e(msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        println(android.util.Log.ERROR, tag, msg, tr);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    /**
     * This overload of a, with a Throwable, logs at ERROR, unlike a(tag, msg).
     */
    public static void a(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logError(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void logException(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void writeException(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    /** 参数依次为 tag、消息、异常，缺的可省略 */
    public static void error(Object... args) {
        // Absent or null positions become null. Non-string tags and messages are logged through
        // toString.
        String tag = args.length > 0 && args[0] != null ? args[0].toString() : null;
        String msg = args.length > 1 && args[1] != null ? args[1].toString() : null;
        // A third argument that is not a Throwable is ignored.
        Throwable tr = args.length > 2 && args[2] instanceof Throwable ? (Throwable) args[2] : null;
        e(tag, msg, tr);
    }

    /**
     * Writes only the stack trace, under the default tag.
     */
    public static void e(Throwable tr) {
        println(android.util.Log.ERROR, null, null, tr);
    }

    public static void a(Throwable tr) {
        e(tr);
    }

    public static void error(Throwable tr) {
        e(tr);
    }

    public static void exception(Throwable tr) {
        e(tr);
    }

    public static void logException(Throwable tr) {
        e(tr);
    }

    public static void printThrowable(Throwable tr) {
        e(tr);
    }

    public static void printStackTrace(Throwable tr) {
        e(tr);
    }

    public static void printException(Throwable tr) {
        e(tr);
    }
}
