/*
 * Wakes the chat connection's heartbeat from a background thread when AppConfig enables
 * heartbeats. startHeartbeatThread keeps at most one live thread, which wakes the heartbeat for
 * the account's username. wakeupHeartbeat skips the work when that value is empty or no network is
 * available, and otherwise ensures the connection before waking it.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

public class HeartbeatManager {

    public static Thread heartbeatThread;
    public static final Object waitingForResultLock = new Object();

    public static void wakeupWithUser(String memberMobile) {
        wakeupHeartbeat(memberMobile);
    }

    /**
     * Any error, including one from the connection, is logged and not rethrown.
     */
    public static void wakeupHeartbeat(String memberMobile) {
        try {
            if (!TextUtils.isEmpty(memberMobile)
                    && NetworkUtil.isNetworkAvailable(MyApplication.getApplicationInstance())) {
                // Touch both singletons before the heartbeat is sent
                ChatCleaner.getInstance();
                IMManager.getInstance();
                ChatCleaner.getInstance().ensureConnection();
                ChatCleaner.getInstance().getConnection().wakeupHeartBeat();
            }
        }
        catch (Throwable e) {
            Log.logException(e);
        }
    }

    public static void startHeartbeatThread() {
        if ((!AppConfig.heartbeatEnabled)) {
            return;
        }
        try {
            // Checked again inside waitingForResultLock so two callers cannot both start a thread;
            // a thread still running makes the call do nothing.
            if ((heartbeatThread == null)
                    || (heartbeatThread.getState() == Thread.State.TERMINATED)) {
                synchronized (waitingForResultLock) {
                    if ((heartbeatThread == null)
                            || (heartbeatThread.getState() == Thread.State.TERMINATED)) {
                        heartbeatThread = new Thread() {
                            @Override
                            public void run() {
                                wakeupWithUser(
                                        AccountData.getInstance().getUsername());
                            }
                        };
                        heartbeatThread.start();
                    }
                }
            }
        }
        catch (Exception e) {
            Log.error(AppConfig.logTag, e.getMessage(), e);
        }
    }

}
