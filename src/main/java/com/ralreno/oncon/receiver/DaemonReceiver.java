/*
 * On every broadcast it receives, logs the action and calls
 * AppSessionManager.startMyServiceCompat; the shutdown branch adds nothing further.
 */
package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralreno.core.util.Log;

import unnamed.AppSessionManager;

public class DaemonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("IMReceiver", action);
        AppSessionManager.startMyServiceCompat();
        if (Intent.ACTION_SHUTDOWN.equals(action)) { // 关机消息
        }
    }

}
