package unnamed;

import android.content.Context;

/**
 * 推送管理：保存应用 Context（厂商推送 SDK 未接入）
 */
public class PushManager {

    public static PushManager instance;

    public Context context;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context is kept so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }
}
