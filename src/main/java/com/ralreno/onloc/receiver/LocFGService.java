package com.ralreno.onloc.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.ralreno.oncon.R;

/**
 * 前台位置上报服务：带常驻通知，后台时也能继续定位上报。
 */
public class LocFGService extends OnLocService {
    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.loc_fg_service_running));
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel("onloc", "onloc", NotificationManager.IMPORTANCE_MIN);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder.setChannelId("onloc");
        }
        startForeground(4445, builder.build());
    }
}
