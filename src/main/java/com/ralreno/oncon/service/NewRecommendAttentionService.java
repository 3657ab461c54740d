package com.ralreno.oncon.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import unnamed.ApiResult;
import unnamed.AppCenterApi;

/**
 * 推荐关注推送服务：登录后向服务器取一次推荐列表，取到后发 ONCON_RECOMMEND_CHANGED 广播，然后结束。
 */
public class NewRecommendAttentionService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Network call, so it runs off the main thread.
                ApiResult result = new AppCenterApi(NewRecommendAttentionService.this).getRecommendApps();
                // Only status "0" with data counts; the broadcast is local and carries nothing, so
                // receivers reload by themselves.
                if ("0".equals(result.getStatus()) && result.getData() != null) {
                    LocalBroadcastManager.getInstance(NewRecommendAttentionService.this)
                            .sendBroadcast(new Intent("ONCON_RECOMMEND_CHANGED"));
                }
                // Stops after one attempt, whether or not a broadcast went out.
                stopSelf();
            }
        }).start();
        // Not restarted if killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
