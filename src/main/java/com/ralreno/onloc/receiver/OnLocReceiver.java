package com.ralreno.onloc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 位置闹钟：收到 LOC_ACTION_ALARM 时启动位置上报服务（8.0 起为前台服务）。
 */
public class OnLocReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("LOC_ACTION_ALARM".equals(intent.getAction())) {
            try {
                // 8.0 起后台不能直接启动服务，交给前台位置上报服务
                if (Build.VERSION.SDK_INT >= 26) {
                    context.startForegroundService(new Intent(context, LocFGService.class));
                } else {
                    context.startService(new Intent(context, OnLocService.class));
                }
            } catch (Throwable e) {
                com.ralreno.core.util.Log.error(e);
            }
        }
    }
}
