package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONObject;

/**
 * 网络状态工具；也替 OnconApiClient 发请求（交给 BaseApi）
 */
public class NetworkUtil {

    /**
     * Set by init; getNetworkType reads it, so init must run first.
     */
    public static Context appContext;

    public Context context;

    public NetworkUtil(Context context) {
        this.context = context;
    }

    /**
     * Keeps the application context, not the caller's, so no activity is held.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no connectivity service or no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isAvailable();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：WIFI、2G、3G、4G，无网络时为空串
     */
    public static String getNetworkType() {
        NetworkInfo info = getActiveInfo(appContext);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Only LTE counts as 4G; unlisted or unknown subtypes are reported as 3G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "3G";
        }
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable(context);
    }

    /**
     * True while the network is available even if it is not yet connected.
     */
    public boolean isAvailable() {
        return isNetworkAvailable(context);
    }

    public boolean isConnected() {
        return isConnected(context);
    }

    public boolean isConnectedOrConnecting() {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    public String sendRequest(String url, String name, String version, JSONObject request) {
        // A new BaseApi on this instance's context for every request.
        return new BaseApi(context).sendRequest(url, name, version, request);
    }

    public boolean isNetworkConnected() {
        return isConnected(context);
    }

    public boolean isWifiConnected() {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public boolean isWifi() {
        return isWifiConnected();
    }

    public boolean isMobileConnected() {
        NetworkInfo info = getActiveInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public boolean isPhoneIdle() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A device with no telephony service counts as idle.
        return tm == null || tm.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }
}
