package com.ralreno.oncon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AppSessionManager;

/**
 * API 21 以下的IM保活服务：每次启动时刷新IM连接，被杀后由系统重启。
 */
public class MyService extends Service {

    /**
     * volatile so other threads see the latest value.
     */
    public static volatile boolean running = false;

    public static boolean isServiceRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start runs a new thread, so repeated starts can refresh at the same time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppSessionManager.refreshImConnection();
            }
        }).start();
        // After being killed the system restarts the service with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
