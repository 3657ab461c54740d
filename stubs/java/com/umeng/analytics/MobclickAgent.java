// Stand-in for Umeng analytics' MobclickAgent: events and page times are only logged, no statistics service here.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, null);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        if (debug) {
            Log.d("MobclickAgent", eventId + " " + map);
        }
    }

    /**
     * Empty here; Umeng's agent times the session.
     */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
