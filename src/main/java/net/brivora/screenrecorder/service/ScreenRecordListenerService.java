/*
 * Keeps a foreground watcher running while the service is started and stops it when the service is
 * destroyed; the service cannot be bound.
 */
package net.brivora.screenrecorder.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import unnamed.ForegroundWatcher;

public class ScreenRecordListenerService  extends Service {
    public Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ForegroundWatcher.stopWatching(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The start is skipped when the watcher is already watching. It is posted to the handler,
        // which is created with the service on the main thread, so it runs after onStartCommand
        // returns.
        if (!ForegroundWatcher.isWatching())
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ForegroundWatcher.startWatching(getApplicationContext());
                }
            });
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
