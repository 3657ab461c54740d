package unnamed;

import org.json.JSONObject;

/**
 * 应用凭据的共享缓存：申请凭据后解析保存，退出登录时清除
 */
public class OfflineDataCleaner {

    public static OfflineDataCleaner instance;

    public String accessToken = "";
    public long expiresIn;

    public static synchronized OfflineDataCleaner getInstance() {
        if (instance == null) {
            instance = new OfflineDataCleaner();
        }
        return instance;
    }

    /**
     * Missing keys leave an empty token and an expiresIn of 0.
     */
    public synchronized void parse(JSONObject data) {
        accessToken = data.optString("access_token", "");
        expiresIn = data.optLong("expires_in", 0);
    }

    /**
     * Static so logout can clear without creating an instance; does nothing if none exists.
     */
    public static synchronized void clean() {
        if (instance != null) {
            instance.accessToken = "";
            instance.expiresIn = 0;
        }
    }
}
