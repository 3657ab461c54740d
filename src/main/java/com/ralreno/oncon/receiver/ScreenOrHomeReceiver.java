package com.ralreno.oncon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 锁屏/Home键广播：记下最后一次离开应用的方式，供手势锁判断。
 */
public class ScreenOrHomeReceiver extends BroadcastReceiver {

    public static final int screenOffAction = 1;
    public static final int homeAction = 2;

    // 最后一次动作：锁屏或Home键
    public static int screenAction = 0;
    // 按过Home键
    public static boolean homeFlag = false;
    // 回到应用时需要手势锁
    public static boolean shouldLock = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Nothing here clears these flags; whoever shows the lock must reset them.
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            screenAction = screenOffAction;
            shouldLock = true;
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)
                && "homekey".equals(intent.getStringExtra("reason"))) {
            screenAction = homeAction;
            homeFlag = true;
            shouldLock = true;
        }
    }
}
