// Stand-in for Umeng common SDK's UMConfigure: keeps the context; no statistics service is started.
package com.umeng.commonsdk;

import android.content.Context;

import com.umeng.socialize.utils.ContextUtil;

public class UMConfigure {
    public static void init(Context context, int deviceType, String pushSecret) {
        ContextUtil.context = context.getApplicationContext();
    }
}
