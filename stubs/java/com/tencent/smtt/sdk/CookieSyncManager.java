// Stand-in for Tencent X5's CookieSyncManager: cookies are written at once by android.webkit.CookieManager, so sync() flushes it.
package com.tencent.smtt.sdk;

import android.content.Context;

public class CookieSyncManager {
    private static final CookieSyncManager instance = new CookieSyncManager();

    public static CookieSyncManager createInstance(Context context) {
        return instance;
    }

    public static CookieSyncManager getInstance() {
        return instance;
    }

    public void sync() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
