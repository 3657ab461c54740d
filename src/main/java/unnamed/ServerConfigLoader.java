package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.data.db.NetUrlHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * 启动时装入本地保存的服务器地址（net_url 表），有才应用
 */
public class ServerConfigLoader {

    /** 开发与测试用的设置：JVM 属性 oncon.server 给出本机服务器的地址（如 http://127.0.0.1:8180） */
    public static final String SERVER_PROPERTY = "oncon.server";

    public static void load(Context context) {
        try {
            HashMap<String, String> urls = new NetUrlHelper().findAll();
            // An empty table means nothing is saved, and the built-in addresses stay.
            if (!urls.isEmpty()) {
                AppSessionManager.applyServerConfig(urls);
            }
        } catch (Exception e) {
            // A failure is only logged, and startup goes on with the built-in addresses.
            Log.e(e);
        }
    }

    /**
     * 给了 oncon.server 时，所有服务器地址都指向它：服务器下发的那些写进 net_url 表并应用，
     * 其余写死的地址（凭据、token、版本检查、网页……）换掉协议和主机，路径不变。没给时一切照旧。
     */
    public static void pointAtServer(Context context) {
        // Empty when the property is unset; then nothing below runs.
        String base = System.getProperty(SERVER_PROPERTY, "");
        if (TextUtils.isEmpty(base)) {
            return;
        }
        // The host alone, without scheme or port, serves as the IM, SIP and conference host.
        String host = Uri.parse(base).getHost();
        HashMap<String, String> urls = new HashMap<String, String>();
        // base is joined directly to paths, so it should not end in "/".
        urls.put("common_https", base + "/api-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=");
        urls.put("IM_HOST", host);
        // Keeps the current IM domain instead of the local host.
        urls.put("IM_DOMAIN", SIXmppAccout.domain);
        urls.put("SIP_DOMAIN", host);
        urls.put("CONFERENCE_DOMAIN", host);
        urls.put("UPLOAD_URL", base + "/plugins/fileproxy/fileproxy?type=upload&fileNameOrId=");
        urls.put("DOWNLOAD_URL", base + "/files/");
        urls.put("HTTP_ADDRESS", base + "/onloc");
        urls.put("UPLOAD_URL_ONLOC", base + "/onloc/upload");
        NetUrlHelper helper = new NetUrlHelper();
        for (String name : urls.keySet()) {
            // Saved before being applied, so a later load() reads the same addresses back.
            helper.save(name, urls.get(name));
        }
        AppSessionManager.applyServerConfig(urls);
        for (Class<?> type : new Class<?>[]{AppConfig.class, OnconApiClient.class, ApiConfig.class, SiteSearchApi.class, SsoTicketHelper.class}) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Only static, non-final String fields are rewritten; final ones are left as they
                // are.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == String.class) {
                    try {
                        field.setAccessible(true);
                        String url = (String) field.get(null);
                        // A value made of scheme, host and path /x/y becomes base + "/x/y".
                        // Strings that are not http(s) URLs stay unchanged.
                        if (url != null && url.matches("https?://[^/]+(/.*)?")) {
                            field.set(null, base + url.replaceFirst("https?://[^/]+", ""));
                        }
                    } catch (IllegalAccessException e) {
                        // One inaccessible field is logged, and the remaining fields are still
                        // processed.
                        Log.e(e);
                    }
                }
            }
        }
    }
}
