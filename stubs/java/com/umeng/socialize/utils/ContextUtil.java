// Stand-in for Umeng share SDK's ContextUtil: the application context that UMConfigure.init was given.
package com.umeng.socialize.utils;

import android.content.Context;

public class ContextUtil {
    public static Context context;

    public static String getPackageName() {
        return context == null ? null : context.getPackageName();
    }
}
