package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * 应用内通知广播：按action把广播转给注册的监听者（有 "noti" 详情时交详情，否则交action）。
 */
public class OnNotiReceiver extends BroadcastReceiver {

    public interface FinishNotiListener {
        void finishNoti(String action);
    }

    public interface NotiListener extends FinishNotiListener {
    }

    /**
     * One listener per action; a later registration replaces the earlier one.
     */
    public HashMap<String, FinishNotiListener> listeners = new HashMap<String, FinishNotiListener>();

    public void addListener(String action, FinishNotiListener listener) {
        listeners.put(action, listener);
    }

    /**
     * Same as addListener, as is addNotiListener.
     */
    public void register(String action, FinishNotiListener listener) {
        addListener(action, listener);
    }

    public void addNotiListener(String action, FinishNotiListener listener) {
        addListener(action, listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        FinishNotiListener listener = action == null ? null : listeners.get(action);
        if (listener != null) {
            // 带详情的广播（如 FileUtil 的 "动作|路径|..."）把详情放在 "noti" 字符串里
            String noti = intent.getStringExtra("noti");
            // The listener gets either the detail string or the bare action, so it must handle
            // both.
            listener.finishNoti(noti != null ? noti : action);
        }
    }
}
