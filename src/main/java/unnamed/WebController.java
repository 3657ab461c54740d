/*
 * Turns configured web links into pages the app shows. It fills ${...} placeholders in a URL with
 * account, device and locale values, either as plain text or encrypted with a key. It then starts
 * WebViewActivity with url, title and app_id extras, loads the page into a supplied WebViewUI, or
 * hands the link to PublicAccountManager. The openUrl overloads all lead into the nine-argument
 * version, which picks a branch from marker substrings and flags, while buildUrl and
 * buildUrlWithCode do the substitution without opening anything. loadPage sets an Accept-Language
 * header and, when AppConfig holds a CAS ticket, writes it as a cookie for the SSO host before
 * loading.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.widget.WebViewUI;
import com.ralreno.oncon.widget.webview.MyWebView;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebBackForwardList;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebController extends BaseController {
    /**
     * Receives the account-opening path of openUrl; it is built from the context that the super
     * constructor stores.
     */
    public PublicAccountManager loader;

    public WebController(Context context) {
        super(context);
        loader = new PublicAccountManager(this.context);
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    /**
     * A null or empty url gives false; otherwise only the literal ${mobileno} placeholder counts.
     */
    public static boolean hasPhoneTemplate(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        } else {
            return url.contains("${mobileno}");
        }
    }

    /**
     * Passes an empty appId and a null WebViewUI, so this form always opens pages through
     * WebViewActivity.
     */
    public void openUrl(String url, String title, boolean isThird, String key, String name) throws JSONException {
        openUrl("", url, title, isThird, key, name, null);
    }

    /**
     * Each shorter overload fills the next missing argument with an empty string, first roomId and
     * then notesId.
     */
    public void openUrl(String appId, String url, String title, boolean isThird, String key, String name, WebViewUI webviewUI)
            throws JSONException {
        openUrl(appId, url, title, isThird, key, name, "", webviewUI);
    }

    public void openUrl(String appId, String url, String title, boolean isThird, String key, String name, String roomId, WebViewUI webviewUI)
            throws JSONException {
        openUrl(appId, url, title, isThird, key, name, roomId, "", webviewUI);
    }

    /**
     * The branches are tried in order and the first marker found wins, so a URL holding two
     * markers follows the earlier branch. An empty url returns before anything runs, including the
     * final log line.
     */
    public void openUrl(String appId, String url, String title, boolean isThird, String key, String name, String roomId, String notesId, WebViewUI webviewUI)
            throws JSONException {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String urlparam;
        // The text after the marker, with gz_ put in front, goes to loader.openAccount, and no
        // activity is started here. For example, the marker followed by 123 produces
        // openAccount("gz_123").
        if (url.indexOf("d1ea3d6dce37eaf0=") >= 0) {
            StringBuffer userUrl = new StringBuffer();
            userUrl.append(url.substring(0, url.indexOf("d1ea3d6dce37eaf0="))).append("param=");
            urlparam = url.substring(url.indexOf("d1ea3d6dce37eaf0=") + "d1ea3d6dce37eaf0=".length());
            loader.openAccount("gz_" + urlparam);
        } else if (url.indexOf("ukoow300hgoe5umc=") >= 0) {
            StringBuffer userUrl = new StringBuffer();
            userUrl.append(url.substring(0, url.indexOf("ukoow300hgoe5umc="))).append("param=");
            String temp = TemplateConfig.getParamTemplate();
            String username = StringUtils3.normalizePhone(AccountData.getInstance().getBindphonenumber());
            temp = temp.replace("${mobileno}", username);
            String paramEncryt = CryptoUtil2.encrypt(temp, "lur8apa4zu484pvj");
            userUrl.append(paramEncryt);
            //打开链接
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", userUrl.toString());
            intent.putExtra("title", title);
            intent.putExtra("app_id", appId);
            context.startActivity(intent);
        } else if (url.indexOf("yixin=1") >= 0) {
            Intent intent = new Intent(context, WebViewActivity.class);
            //包含模版，合成自己的模版
            String uname = StringUtils3.normalizePhone(AccountData.getInstance().getBindphonenumber());
            url = url.replace("${mobileno}", uname);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            intent.putExtra("app_id", appId);
            context.startActivity(intent);
        } else if (isThird) {
            // Without a key, nothing can be encrypted, so only ${mobileno} is filled in. The page
            // then loads into webviewUI when one is supplied, and otherwise opens in
            // WebViewActivity.
            if (TextUtils.isEmpty(key)) {
                if (null != webviewUI) {
                    String uname = StringUtils3.normalizePhone(AccountData.getInstance().getBindphonenumber());
                    String u = url.replace("${mobileno}", uname);
                    openInWebView(webviewUI, u, appId);
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);

                    String uname = StringUtils3.normalizePhone(AccountData.getInstance().getBindphonenumber());
                    String u = url.replace("${mobileno}", uname);
                    intent.putExtra("url", u);
                    intent.putExtra("title", title);
                    intent.putExtra("app_id", appId);
                    context.startActivity(intent);
                }
            } else {
                // With a key, all placeholders are filled by fillTemplate using that key. If the
                // token marker is then present, it is replaced by the encrypted login JSON, built
                // from the normalized phone number, the account password and the stored enter
                // code.
                String uname = StringUtils3.normalizePhone(AccountData.getInstance().getBindphonenumber());
                String u = fillTemplate(url, key, name, roomId, notesId, uname);
                if (u.indexOf("abcaf40ec8441ce3") >= 0) {
                    String tokenEncryt = CryptoUtil2.encrypt(buildLoginJson(uname, AccountData.getInstance().getPassword(),
                            MyApplication.getApplicationInstance().preferences.getEnterCode()), "HRNR5h3Th0Trhn2B");
                    String u2 = u.replace("abcaf40ec8441ce3", tokenEncryt);
                    u = u2;
                }
                if (null != webviewUI) {
                    openInWebView(webviewUI, u, appId);
                } else {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("url", u);
                    intent.putExtra("title", title);
                    intent.putExtra("app_id", appId);
                    context.startActivity(intent);
                }
            }
        } else {
            // When no marker matches and the link is not third-party, only ${mobileno} is filled
            // in and WebViewActivity opens.
            Intent intent = new Intent(context, WebViewActivity.class);
            String uname = StringUtils3.normalizePhone(AccountData.getInstance().getBindphonenumber());
            String u = url.replace("${mobileno}", uname);
            intent.putExtra("url", u);
            intent.putExtra("title", title);
            intent.putExtra("app_id", appId);
            context.startActivity(intent);
        }
        // This log runs after every branch, including the openAccount branch; only the early
        // return for an empty url skips it.
        Log.debug(AppConfig.webLogTag, "打开网页完成 ---- " + System.currentTimeMillis());
    }

    /**
     * 替换模板
     *
     * @param url        网址
     * @param key        加密密钥
     * @param name       名称
     * @param roomId     房间号
     * @param notesId    笔记
     * @param mobileno   电话号码
     */
    @NonNull
    public static String fillTemplate(String url, String key, String name, String roomId, String notesId, String mobileno) {
        String u = url.replace("${mobileno}", mobileno);
        u = u.replace("${e_mobileno}", CryptoUtil2.encrypt(mobileno, key));
        String imeiStr;
        // If reading the IMEI throws, an empty string is used, so ${imei} becomes empty and
        // ${e_imei} becomes the encryption of an empty string.
        try {
            imeiStr = DeviceUtils.getImei(MyApplication.getApplicationInstance());
        } catch (Exception e) {
            imeiStr = "";
        }
        u = u.replace("${e_imei}", CryptoUtil2.encrypt(imeiStr, key));
        u = u.replace("${imei}", imeiStr);
        //当前企业号
        u = u.replace("${enter_code}", MyApplication.getApplicationInstance().preferences.getEnterCode());
        u = u.replace("${e_enter_code}", CryptoUtil2.encrypt(MyApplication.getApplicationInstance().preferences.getEnterCode(), key));
        // An empty notesId still clears both note placeholders, unlike name, roomId, username and
        // uid, which stay untouched in the URL when empty.
        if (!TextUtils.isEmpty(notesId)) {
            u = u.replace("${notesid}", notesId);
            u = u.replace("${e_notesid}", CryptoUtil2.encrypt(notesId, key));
        } else {
            u = u.replace("${notesid}", "");
            u = u.replace("${e_notesid}", CryptoUtil2.encrypt("", key));
        }
        if (!TextUtils.isEmpty(name)) {
            u = u.replace("${name}", name);
            u = u.replace("${e_name}", CryptoUtil2.encrypt(name, key));
        }
        // The plain and encrypted timestamps come from separate getTimestamp calls, so the two
        // values need not be identical.
        u = u.replace("${yyyyMMddHHmmssSSS}", TimeUtil.getTimestamp());
        u = u.replace("${e_yyyyMMddHHmmssSSS}", CryptoUtil2.encrypt(TimeUtil.getTimestamp(), key));
        if (!TextUtils.isEmpty(AccountData.getInstance().getUsername())) {
            u = u.replace("${username}", AccountData.getInstance().getUsername());
            u = u.replace("${e_username}", CryptoUtil2.encrypt(AccountData.getInstance().getUsername(), key));
        }
        if (!TextUtils.isEmpty(roomId)) {
            u = u.replace("${roomid}", roomId);
            u = u.replace("${e_roomid}", CryptoUtil2.encrypt(roomId, key));
        }
        // The language is always filled in, whatever its value.
        u = u.replace("${language}", BaseActivity.getLang());
        u = u.replace("${e_language}", CryptoUtil2.encrypt(BaseActivity.getLang(), key));
        if (!TextUtils.isEmpty(AccountData.getInstance().getOnconUuid())) {
            u = u.replace("${uid}", AccountData.getInstance().getOnconUuid());
            u = u.replace("${e_uid}", CryptoUtil2.encrypt(AccountData.getInstance().getOnconUuid(), key));
        }

        return u;
    }

    /**
     * Same as buildUrlWithCode with an empty empId, so ${emp_id} gets the stored employee id.
     */
    public static String buildUrl(String url, String templateCode, Context context, String enterCode, String notesId) {
        return buildUrlWithCode(url, templateCode, context, enterCode, notesId, "");

    }

    public static String buildUrlWithCode(String url, String templateCode, Context context, String enterCode, String notesId, String empId) {
        // An empty templateCode falls back to a fixed key, so every ${e_...} placeholder is still
        // encrypted.
        if (TextUtils.isEmpty(templateCode)) {
            templateCode = "lur8apa4zu484pvj";
        }
        // An empty url returns "" before any placeholder or preference lookup.
        if (TextUtils.isEmpty(url)) return "";
        url = fillPlaceholders(url, context, enterCode, notesId, templateCode, empId);
        // The token marker is replaced after the placeholders are filled, with encrypted login
        // JSON built from the raw, non-normalized bind phone number and the account password.
        if (url.indexOf("abcaf40ec8441ce3") >= 0) {
            String onconuseridnew = MyApplication.getApplicationInstance().preferences.getEnterCode();

            // The stored enter code 9999 is sent as an empty entercode; any other code is sent as
            // stored.
            if (onconuseridnew.equals("9999")) {
                String loginStr = buildLoginJson(AccountData.getInstance().getBindphonenumber(), AccountData.getInstance().getPassword(), "");
                url = url.replace("abcaf40ec8441ce3", CryptoUtil2.encrypt(loginStr, "HRNR5h3Th0Trhn2B"));
            } else {
                String loginStr = buildLoginJson(AccountData.getInstance().getBindphonenumber(), AccountData.getInstance().getPassword(), onconuseridnew);
                url = url.replace("abcaf40ec8441ce3", CryptoUtil2.encrypt(loginStr, "HRNR5h3Th0Trhn2B"));
            }

        }
        return url;
    }

    /**
     * Builds a JSON object with mobile, password and entercode; if a put throws, the exception is
     * logged and the JSON built so far is returned.
     */
    public static String buildLoginJson(String mobile, String password, String entercode) {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("password", password);
            json.put("entercode", entercode);
        } catch (JSONException e) {
            Log.error(LogConfig.jsonTag, e.getMessage(), e);
        }
        return json.toString();
    }

    @NonNull
    public static String fillPlaceholders(String url, Context context, String enterCode, String notesId, String templateCode, String empId) {
        //手机号码
        String username = StringUtils3.normalizePhone(AccountData.getInstance().getBindphonenumber());
        url.replace("${mobileno}", username);
        // With an empty phone number, ${e_mobileno} is cleared but ${mobileno} stays in the URL.
        if (!TextUtils.isEmpty(username)) {
            url = url.replace("${mobileno}", username);
            url = url.replace("${e_mobileno}", CryptoUtil2.encrypt(username, templateCode));
        } else {
            url = url.replace("${e_mobileno}", "");
            url = url.replace("${e_mobileno}", "");
        }
        // Unlike fillTemplate, the IMEI lookup here is not wrapped in try/catch, so any exception
        // from DeviceUtils.getImei reaches the caller.
        url = url.replace("${imei}", DeviceUtils.getImei(MyApplication.getApplicationInstance()));
        url = url.replace("${e_imei}", CryptoUtil2.encrypt(DeviceUtils.getImei(MyApplication.getApplicationInstance()), templateCode));

        // An empty enterCode means the signed-in account's own enter code from preferences is
        // used.
        if (StringUtils3.isEmpty(enterCode)) { //如果是空,就取自己账号的企业号
            url = url.replace("${enter_code}", MyApplication.getApplicationInstance().preferences.getEnterCode());
            url = url.replace("${e_enter_code}", CryptoUtil2.encrypt(MyApplication.getApplicationInstance().preferences.getEnterCode(), templateCode));
        } else {
            url = url.replace("${enter_code}", enterCode);
            url = url.replace("${e_enter_code}", CryptoUtil2.encrypt(enterCode, templateCode));
        }
        // An empty empId likewise falls back to the employee id stored in preferences.
        if (StringUtils3.isEmpty(empId)) { //如果是空,就取自己账号的员工号
            url = url.replace("${emp_id}", MyApplication.getApplicationInstance().preferences.getEmpId());
            url = url.replace("${e_emp_id}", CryptoUtil2.encrypt(MyApplication.getApplicationInstance().preferences.getEmpId(), templateCode));
        } else {
            url = url.replace("${emp_id}", empId);
            url = url.replace("${e_emp_id}", CryptoUtil2.encrypt(empId, templateCode));
        }
        // ${e_notesid} encrypts the notesId argument, while ${notesid} is filled from the notes id
        // stored in preferences, not from the argument.
        url = url.replace("${e_notesid}", CryptoUtil2.encrypt(notesId, templateCode));
        url = url.replace("${notesid}", MyApplication.getApplicationInstance().preferences.getNotesId());

        // The nickname lookup through the contact manager runs only when a name placeholder is
        // present, once for each form that appears.
        if (url.contains("${e_name}")) {
            String nickname = IMManager.getInstance().getContactManager().resolveNameOrNick(AccountData.getInstance().getBindphonenumber(), true, false);
            url = url.replace("${e_name}", CryptoUtil2.encrypt(nickname, templateCode));
        }
        if (url.contains("${name}")) {
            //昵称
            String nickname = IMManager.getInstance().getContactManager().resolveNameOrNick(AccountData.getInstance().getBindphonenumber(), true, false);
            url = url.replace("${name}", nickname);
        }
        url = url.replace("${yyyyMMddHHmmssSSS}", TimeUtil.getTimestamp());
        url = url.replace("${e_yyyyMMddHHmmssSSS}", CryptoUtil2.encrypt(TimeUtil.getTimestamp(), templateCode));
        // Username and language are replaced without an emptiness check; only uid is skipped when
        // empty.
        url = url.replace("${username}", AccountData.getInstance().getUsername());
        url = url.replace("${e_username}", CryptoUtil2.encrypt(AccountData.getInstance().getUsername(), templateCode));
        url = url.replace("${language}", BaseActivity.getLang());
        url = url.replace("${e_language}", CryptoUtil2.encrypt(BaseActivity.getLang(), templateCode));
        if (!TextUtils.isEmpty(AccountData.getInstance().getOnconUuid())) {
            url = url.replace("${uid}", AccountData.getInstance().getOnconUuid());
            url = url.replace("${e_uid}", CryptoUtil2.encrypt(AccountData.getInstance().getOnconUuid(), templateCode));
        }
        return url;
    }


    /**
     * 在webview界面打开，同时再次设置appid
     */
    public static void openInWebView(WebViewUI webviewUI, String url, String appId) {
        // The app id is set on the page's JS API object before loading so that it matches the page
        // being opened.
        webviewUI.getJsapi().mAppId = appId;
        loadPage(webviewUI, url);
    }

    public static void loadPage(MyWebView webView, String url) {
        // Session validation runs on a background thread and is not waited for, so the page load
        // below goes ahead at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SsoTicketHelper.ensureValidSession();
            }
        }).start();

        HashMap<String, String> extraHeadersCase = new HashMap<String, String>();
        // The locale's underscore becomes a hyphen for the header, so zh_CN is sent as zh-CN.
        extraHeadersCase.put("Accept-Language", BaseActivity.getLang().replace("_", "-"));
        // Cookies are written only when a CAS ticket is stored; otherwise only the language header
        // goes with the request.
        if (!TextUtils.isEmpty(AppConfig.casTicket)) {
            // On API levels below 21 the sync manager is created before the cookie manager is
            // used, because the sync call further down needs that instance.
            if (Build.VERSION.SDK_INT < 21) {
                //noinspection deprecation
                CookieSyncManager.createInstance(MyApplication.getApplicationInstance());
            }
            CookieManager cookieManager = CookieManager.getInstance();

            cookieManager.setCookie(SsoTicketHelper.ssoHost, "CASTGC=" + AppConfig.casTicket);
            cookieManager.setCookie(SsoTicketHelper.ssoHost, "Domain=" + SsoTicketHelper.ssoServerHost);

            Log.info("WebController.Cookie:" + SsoTicketHelper.ssoHost + ":CASTGC=***");
            Log.info("WebController.Cookie:" + SsoTicketHelper.ssoHost + ":Domain=" + SsoTicketHelper.ssoServerHost);

            // From API 21 on, flush persists the cookies; older levels use CookieSyncManager.sync
            // instead.
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.flush();
            } else {
                CookieSyncManager.getInstance().sync();
            }
        }

        // Loads through the wrapped innerWebView so that the extra headers go with the request.
        webView.innerWebView.loadUrl(url, extraHeadersCase);

    }

    /**
     * Same steps as the MyWebView overload, but it loads straight into this WebView. On older API
     * levels the sync manager is created only after the cookies are set, just before sync.
     */
    public static void loadPage(WebView x5WebView, String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SsoTicketHelper.ensureValidSession();
            }
        }).start();
        HashMap<String, String> extraHeadersCase = new HashMap<String, String>();
        extraHeadersCase.put("Accept-Language", BaseActivity.getLang().replace("_", "-"));

        if (!TextUtils.isEmpty(AppConfig.casTicket)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(SsoTicketHelper.ssoHost, "CASTGC=" + AppConfig.casTicket);
            cookieManager.setCookie(SsoTicketHelper.ssoHost, "Domain=" + SsoTicketHelper.ssoServerHost);
            Log.info("WebController.Cookie:" + SsoTicketHelper.ssoHost + ":CASTGC=***");
            Log.info("WebController.Cookie:" + SsoTicketHelper.ssoHost + ":Domain=" + SsoTicketHelper.ssoServerHost);
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.flush();
            } else {
                CookieSyncManager.createInstance(MyApplication.getApplicationInstance());
                CookieSyncManager.getInstance().sync();
            }
        }

        x5WebView.loadUrl(url, extraHeadersCase);
    }

    /**
     * 动态计算就行回退多少步才能到达新的网页
     */
    public static int countBackSteps(int appPageIndex, WebBackForwardList historyFiles) {
        int index = appPageIndex;
        // If every entry down to 0 matches, index reaches 0 and the result is appPageIndex. A
        // negative appPageIndex skips the loop and is returned unchanged.
        for (index = appPageIndex; index >= 0; index--) {
            if (index >= 1 && historyFiles.getItemAtIndex(index).getUrl().equals(historyFiles.getItemAtIndex(index - 1).getUrl())) {
                continue;
            }
            index = appPageIndex - index;
            break;
        }
        return index;
    }

    /**
     * @param context     打开连接的  我们的程序 activity
     * @param httpUrl     打开的连接
     */
    public  static void openWebActivity(Context context, String httpUrl) {
        // Opens the link as given, with no placeholder filling and no title or app_id extras.
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", httpUrl);
        context.startActivity(intent);
    }
}
