package unnamed;

import android.os.Looper;
import android.text.TextUtils;

import com.ralreno.oncon.application.MyApplication;

/**
 * 接口的 access_token：还没有或服务器说过期（44007）时重新申请应用凭据；
 * 主线程上（如拼图片地址）只在后台申请，先用手上的
 */
public class TokenManager {
    private static TokenManager instance;

    /**
     * volatile because threads read it outside the lock.
     */
    private volatile boolean expired;
    private long lastRequestMillis;

    public static synchronized TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public String getAccessToken() {
        OfflineDataCleaner credential = OfflineDataCleaner.getInstance();
        if (expired || TextUtils.isEmpty(credential.accessToken)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // The main thread must not block on the network request, so it gets the current
                // token, possibly empty, at once.
                new Thread(this::refresh).start();
            } else {
                refresh();
            }
        }
        return credential.accessToken;
    }

    /** 没过期时一分钟内不重复申请，服务器不通时不至于每个请求都先去申请一次 */
    private synchronized void refresh() {
        long now = System.currentTimeMillis();
        // Example: two calls 30000 ms apart with no expiry send only one request.
        if (!expired && now - lastRequestMillis < 60000) {
            return;
        }
        lastRequestMillis = now;
        // Cleared before the request, so a later 44007 must set it again to force another refresh.
        expired = false;
        new LoginApi(MyApplication.getApplicationInstance()).requestClientCredential();
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }
}
