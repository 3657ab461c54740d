package com.ralreno.oncon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用前台状态服务：运行期间即视为应用处于活动状态。
 */
public class AppStatusService extends Service {

    /**
     * volatile so other threads see the latest value.
     */
    public static volatile boolean appActive = false;

    public static boolean isAppActive() {
        return appActive;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appActive = true;
    }

    @Override
    public void onDestroy() {
        // Cleared before super.onDestroy().
        appActive = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
