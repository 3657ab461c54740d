package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送ID同步的本地时间戳（mipush 配置中的 miid_dtime）
 */
public class MiidProvider {

    public static MiidProvider instance;

    public SharedPreferences prefs;

    public MiidProvider(Context context) {
        prefs = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized, so only one instance is made. It keeps the application context, not the
     * caller's.
     */
    public static synchronized MiidProvider getInstance(Context context) {
        if (instance == null) {
            instance = new MiidProvider(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * "0" until a sync time is stored.
     */
    public String getLocalDtime() {
        return prefs.getString("miid_dtime", "0");
    }
}
