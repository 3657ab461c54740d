package unnamed;

import com.ralreno.core.util.Log;

/**
 * 推送重连失败的提示（写入日志）
 */
public class ReconnectHelper {

    public static void showWifiHint() {
        Log.i("push reconnect failed twice on Wi-Fi; the network may need a login");
    }

    public static void showFailureHint() {
        Log.i("push reconnect failed three times");
    }
}
