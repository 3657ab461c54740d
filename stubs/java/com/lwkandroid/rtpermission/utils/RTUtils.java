// Stand-in for RTPermission's RTUtils: tells whether a runtime permission is granted.
package com.lwkandroid.rtpermission.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class RTUtils {
    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
