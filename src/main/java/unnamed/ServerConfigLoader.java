package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.db.NetUrlHelper;

import java.util.HashMap;

/**
 * 启动时装入本地保存的服务器地址（net_url 表），有才应用
 */
public class ServerConfigLoader {

    public static void load(Context context) {
        try {
            HashMap<String, String> urls = new NetUrlHelper().findAll();
            if (!urls.isEmpty()) {
                AppSessionManager.applyServerConfig(urls);
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }
}
