package unnamed;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 轻应用同步: 在后台重新拉取我的应用, 完成后通知 LISTENER_SYNC_WEB_APP 的监听者
 */
public class AppSyncManager extends AppDataSync {
    public interface SyncListener {
        void onSync();
    }

    /** 等待同步结果的应用 id */
    public static final ConcurrentHashMap<String, String> syncAppIds = new ConcurrentHashMap<String, String>();
    private static volatile boolean syncing;

    /** force 为 false 时, 正在同步就不再发起 */
    public static void startSync(boolean force) {
        // With force true, a second sync can run alongside the first, and whichever finishes first
        // clears syncing.
        if (syncing && !force) {
            return;
        }
        syncing = true;
        new Thread() {
            @Override
            public void run() {
                try {
                    AccountData account = AccountData.getInstance();
                    // fetchAndCacheApps sends these two as the enter code and the employee id.
                    syncApps(account.getUsername(), account.getBindphonenumber(),
                            MyApplication.getApplicationInstance().preferences.getEnterCode(),
                            MyApplication.getApplicationInstance().preferences.getEmpId());
                } finally {
                    // Runs even when syncApps throws, so syncing is reset and listeners still get
                    // onSync. The exception then ends the thread.
                    syncing = false;
                    // Cleared after every sync, failed ones too, including ids added while it ran.
                    syncAppIds.clear();
                    notifyListeners();
                }
            }
        }.start();
    }

    public static void sync(boolean force) {
        startSync(force);
    }

    private static void notifyListeners() {
        List<?> listeners = MyApplication.getApplicationInstance().getListeners("LISTENER_SYNC_WEB_APP");
        if (listeners == null) {
            return;
        }
        // Copied so listeners may unregister inside onSync. Entries that are not a SyncListener
        // are skipped.
        for (Object listener : new ArrayList<Object>(listeners)) {
            if (listener instanceof SyncListener) {
                ((SyncListener) listener).onSync();
            }
        }
    }
}
