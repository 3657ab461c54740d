package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络类型的数字形式：0 无网络，1 WIFI，2 移动网络
 */
public class NetworkUtil2 extends NetworkUtil {

    public NetworkUtil2(Context context) {
        super(context);
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than WIFI, not just cellular, gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
