package unnamed;

import android.content.Context;

import com.ralreno.oncon.application.MyApplication;

/**
 * 应用级的网络状态（推送重连用）
 */
public class NetworkMonitor extends NetworkUtil {

    public static NetworkMonitor instance;

    public NetworkMonitor(Context context) {
        super(context);
    }

    /**
     * Built once on the application context, so no activity is held; synchronized so two threads
     * can't both create it.
     */
    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor(MyApplication.getApplicationInstance());
        }
        return instance;
    }
}
