package unnamed;

import com.ralreno.oncon.application.MyApplication;

/**
 * 通讯录同步的条件：是否开启、上次同步时间、最短间隔
 */
public class SyncConfig {
    public boolean enabled;
    public long lastSyncTime;
    public long intervalMs;

    /**
     * Builds a fresh snapshot on each call; later changes to AppConfig or preferences do not reach
     * it.
     */
    public static SyncConfig get() {
        SyncConfig config = new SyncConfig();
        config.enabled = AppConfig.syncEnabled;
        config.lastSyncTime = MyApplication.getApplicationInstance().preferences.getLastSyncTime();
        config.intervalMs = AppConfig.syncIntervalMs;
        return config;
    }
}
