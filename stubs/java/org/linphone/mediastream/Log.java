// Stand-in for linphone mediastreamer's Log: hands the messages on to android.util.Log.
package org.linphone.mediastream;

public class Log {
    private static final String TAG = "Linphone";

    public static void d(Object... objects) {
        android.util.Log.d(TAG, join(objects));
    }

    public static void e(Object... objects) {
        android.util.Log.e(TAG, join(objects));
    }

    private static String join(Object[] objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            sb.append(o instanceof Throwable ? android.util.Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }
}
