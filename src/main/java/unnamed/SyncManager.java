package unnamed;

import android.content.Context;

import com.ralreno.oncon.application.MyApplication;

/**
 * 通讯录同步：管理 MyApplication 注册的手机通讯录监听
 */
public class SyncManager {
    private static SyncManager instance;
    private Context context;

    public static synchronized SyncManager getInstance() {
        if (instance == null) {
            instance = new SyncManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context, so this singleton does not hold on to a passed activity.
        this.context = context.getApplicationContext();
    }

    /** 注销已注册的通讯录监听 */
    public void unregister() {
        MyApplication app = MyApplication.getApplicationInstance();
        // Does nothing before init or when no observer is registered; clearing the field stops a
        // second call from unregistering twice.
        if (context != null && app.contactObserver != null) {
            context.getContentResolver().unregisterContentObserver(app.contactObserver);
            app.contactObserver = null;
        }
    }
}
