package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;

/**
 * 每个联系人头像的版本标记；头像更新后 refresh，Glide 以它作签名重新加载
 */
public class HeadCacheUpdater {
    private static HeadCacheUpdater instance;
    private final SharedPreferences prefs;

    private HeadCacheUpdater() {
        prefs = MyApplication.getApplicationInstance().getSharedPreferences("head_signature", Context.MODE_PRIVATE);
    }

    public static synchronized HeadCacheUpdater getInstance() {
        if (instance == null) {
            instance = new HeadCacheUpdater();
        }
        return instance;
    }

    public String getSignature(String contact) {
        return prefs.getString(String.valueOf(contact), "0");
    }

    public void refresh(String contact) {
        prefs.edit().putString(String.valueOf(contact), String.valueOf(System.currentTimeMillis())).apply();
    }
}
