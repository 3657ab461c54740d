package net.brivora.screenrecorder.tools;

/**
 * 录屏模块日志
 */
public class Log {
    public static void a(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}
