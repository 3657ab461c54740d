package com.ralreno.onloc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 位置闹钟：收到 LOC_ACTION_ALARM 时启动位置上报服务。
 */
public class OnLocReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("LOC_ACTION_ALARM".equals(intent.getAction())) {
            try {
                context.startService(new Intent(context, OnLocService.class));
            } catch (Throwable e) {
                com.ralreno.core.util.Log.error(e);
            }
        }
    }
}
