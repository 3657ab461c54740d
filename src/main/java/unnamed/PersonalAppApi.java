/*
 * Wraps the app center's server calls for personal apps, ordering and app categories. Each request
 * method starts a JSON body from one of the inherited builders, adds its own fields, posts it to
 * OnconApiClient.appCredentialUrl through sendRequest and turns the reply into an ApiResult with
 * parseResponse. Some methods also turn a returned JSON array into a list of data objects and
 * store it as the single element of the result's objects. The two static version strings decide
 * whether queryAppList and loadAppClasses use this class's own request or hand the call to a new
 * OnconApiClient.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Relies on ApiClient2 for appContext, the request builders, sendRequest and parseResponse; each
 * method builds a fresh request, so instances keep no state of their own between calls.
 */
public class PersonalAppApi extends ApiClient2 {
    /**
     * Static and mutable, so changing it affects every instance; queryAppList compares it to "4.0"
     * ignoring case, so with the default "3.0" the call goes to OnconApiClient.
     */
    public static String personalApiVersion = "3.0";
    /**
     * Static and mutable; loadAppClasses compares it to "2.0", so with the default "1.0" the
     * categories come from OnconApiClient.getAppClasses.
     */
    public static String classApiVersion = "1.0";

    public PersonalAppApi(Context appContext) {
        super(appContext);
    }

    /**
     * 提交应用订购 (put_app_order)
     */
    public ApiResult putAppOrder(String order_level, String enter_code, String mobilelist, String appid, String app_type) {

        // The same version and code strings go both into the request body through the builder and
        // into sendRequest, so they must stay in step.
        String apiVersion = "1.0";
        String apiCode = "put_app_order";

        // Made up front so the caller always gets a non-null ApiResult; if anything throws, this
        // default is returned and the error is only logged, with no status set.
        ApiResult result = new ApiResult();

        try {
            JSONObject requestJson = this.buildSourceRequest(apiVersion, apiCode);
            requestJson.put("order_level", order_level);
            requestJson.put("enter_code", enter_code);
            requestJson.put("mobilelist", mobilelist);
            requestJson.put("appid", appid);
            requestJson.put("app_type", app_type);

            String responseStr = sendRequest(OnconApiClient.appCredentialUrl, apiCode, apiVersion, requestJson);

            result = parseResponse(responseStr);
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * 获取"我的应用"列表
     */
    public ApiResult queryAppList(String userMobile, String isNeedUpdate,
                                  String attrCodeList) {
        // getPersonalAppList takes no arguments and reads the mobile number from AccountData, so
        // userMobile, isNeedUpdate and attrCodeList are used only on the OnconApiClient path.
        if ("4.0".equalsIgnoreCase(personalApiVersion)) {
            return getPersonalAppList();
        } else {
            OnconApiClient client = new OnconApiClient(appContext);
            return client.getPersonalAppList(userMobile, isNeedUpdate, attrCodeList);
        }
    }

    /**
     * 获取应用基本信息接口
     */
    public ApiResult getAppBaseInfo(String app_id_list) {

        String apiVersion = "1.0";
        String apiCode = "get_app_baseinfo";

        ApiResult result = new ApiResult();

        try {
            JSONObject requestJson = this.buildMobileSessionRequest(
                    apiVersion, apiCode);
            requestJson.put("app_id_list", app_id_list);
            String responseStr = sendRequest(OnconApiClient.appCredentialUrl, apiCode,
                    apiVersion, requestJson);
            Log.d("emm","根据应用id获取基本信息接口基本信息返回"+responseStr);
            result = parseResponse(responseStr);

            // The data is cast to JSONObject and must hold an "applist" array; if it is missing,
            // getJSONArray throws and the catch below marks the result as failed.
            if (result.getData() != null) {
                JSONObject json = (JSONObject) result.getData();

                JSONArray array = json.getJSONArray("applist");
                List<PersonAppData> appList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject appJsonObj = array.getJSONObject(i);
                    PersonAppData appInfo = new PersonAppData();

                    // Fields read through has() fall back to "" only when the key is absent, while
                    // the isNull() ones also give "" when the key is present with a JSON null
                    // value.
                    appInfo.app_id = appJsonObj.has("app_id") ? appJsonObj.getString("app_id") : "";
                    appInfo.openid = appJsonObj.has("openid") ? appJsonObj.getString("openid") : "";
                    appInfo.categoryId = appJsonObj.has("attr_code") ? appJsonObj.getString("attr_code") : "";
                    appInfo.categoryName = appJsonObj.has("attr_name") ? appJsonObj.getString("attr_name") : "";
                    appInfo.app_type = appJsonObj.has("app_type") ? appJsonObj.getString("app_type") : "";
                    appInfo.app_name = appJsonObj.has("app_name") ? appJsonObj.getString("app_name") : "";
                    appInfo.app_version = appJsonObj.has("app_version") ? appJsonObj.getString("app_version") : "";
                    appInfo.app_logo_url = appJsonObj.has("app_logo") ? appJsonObj.getString("app_logo") : "";
                    appInfo.app_rel_time = appJsonObj.has("app_rel_time") ? appJsonObj.getString("app_rel_time") : "";
                    appInfo.app_author = appJsonObj.isNull("app_author") ? "" : appJsonObj.getString("app_author");
                    appInfo.app_remarks = appJsonObj.isNull("app_remarks") ? "" : appJsonObj.getString("app_remarks");
                    appInfo.app_desc_url = appJsonObj.has("app_desc_url") ? appJsonObj.getString("app_desc_url") : "";
                    appInfo.app_install_url = appJsonObj.has("install_url") ? appJsonObj.getString("install_url") : "";
                    appInfo.app_load_url = appJsonObj.has("load_url") ? appJsonObj.getString("load_url") : "";
                    appInfo.app_packagename = appJsonObj.has("packagename") ? appJsonObj.getString("packagename") : "";
                    appInfo.app_transact_key = appJsonObj.isNull("transact_key") ? "" : appJsonObj.getString("transact_key");
                    // Prefers "param", then "comm_param", then "": for
                    // {"param":null,"comm_param":"x=1"} the value is "x=1", and with both null or
                    // missing it is "".
                    appInfo.param = appJsonObj.isNull("param")?(appJsonObj.isNull("comm_param")?"":appJsonObj.getString("comm_param")):appJsonObj.getString("param");
                    appInfo.isNeedUpdate = appJsonObj.has("isNeedUpdate") ? appJsonObj.getString("isNeedUpdate") : "";
                    appInfo.update_time = appJsonObj.has("update_time") ? appJsonObj.getString("update_time") : "";
                    appInfo.browser = appJsonObj.has("browser") ? appJsonObj.getString("browser") : "";
                    appInfo.app_size = appJsonObj.has("appSize") ? appJsonObj.getString("appSize") : "";
                    // Every entry built here gets location 1, whatever the server sent.
                    appInfo.location = 1;

                    appList.add(appInfo);
                }

                // Callers read the list as objects[0]; when data is null no objects are set.
                result.setObjects(new Object[]{appList});
            }
        } catch (Exception e) {
            // Unlike putAppOrder, a failure here sets status "1" on whatever result has been built
            // so far, and a list that was only partly built is dropped because setObjects never
            // ran.
            result.setStatus("1");
        }

        return result;
    }

    /**
     * 获取主企业信息
     */
    public ApiResult getPrimaryEnterInfo(String mobile_number) {

        String apiVersion = "1.0";
        String apiCode = "m1_contact_primaryenterinfo";

        ApiResult result = new ApiResult();

        try {
            JSONObject requestJson = this.buildMobileRequest(apiVersion,
                    apiCode);
            // The mobile_number argument is sent under the "enter_code" key.
            requestJson.put("enter_code", mobile_number);

            String responseStr = sendRequest(OnconApiClient.appCredentialUrl, apiCode,
                    apiVersion, requestJson);

            result = parseResponse(responseStr);
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * 查询应用订购权限 (get_apporder_right)
     */
    public ApiResult getAppOrderRight(String appid, String entercode) {
        String apiVersion = "1.0";
        String apiCode = "get_apporder_right";

        ApiResult result = new ApiResult();

        try {
            JSONObject requestJson = this.buildMobileSessionRequest(apiVersion,
                    apiCode);
            requestJson.put("appid", appid);
            requestJson.put("entercode", entercode);

            String responseStr = sendRequest(OnconApiClient.appCredentialUrl, apiCode,
                    apiVersion, requestJson);

            result = parseResponse(responseStr);
        } catch (Exception e) {
            // Any failure, whether in building, sending or parsing, is reported through status "1"
            // instead of being logged.
            result.setStatus("1");
        }

        return result;
    }

    /**
     * 提交管理员订购应用 (post_admin_order_apps)
     */
    public ApiResult postAdminOrderApps(String jid, String mobile) {

        String apiVersion = "1.0";
        String apiCode = "post_admin_order_apps";

        ApiResult result = new ApiResult();

        try {
            JSONObject requestJson = this.buildMobileRequest(apiVersion,
                    apiCode);
            // The jid argument is sent as "enter_code" and the mobile argument as "appid".
            requestJson.put("enter_code", jid);
            requestJson.put("appid", mobile);

            String responseStr = sendRequest(OnconApiClient.appCredentialUrl, apiCode,
                    apiVersion, requestJson);

            result = parseResponse(responseStr);
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * 获取软件列表
     */
    public ApiResult getPersonalAppList() {
        // Fixed at "4.0", which matches the value queryAppList checks before calling this method.
        String apiVersion = "4.0";
        String apiCode = "get_personal_applist";

        ApiResult result = new ApiResult();

        try {
            Gson gson = new Gson();
            JSONObject requestJson = this.buildBaseRequest(apiVersion, apiCode);

            // The app center code and client app id come from string resources, so they are set
            // per build, not per user.
            requestJson.put("appcenter_code", appContext.getString(R.string.oncon_appcenter_code));
            requestJson.put("user_mobile", AccountData.getInstance().getBindphonenumber());
            requestJson.put("client_appid", appContext.getString(R.string.oncon_client_appid));
            requestJson.put("client_version", DeviceUtils.getAppVersion(appContext));
            requestJson.put("terminal_devplat", "android");

            String responseStr = sendRequest(OnconApiClient.appCredentialUrl, apiCode,
                    apiVersion, requestJson);
            result = parseResponse(responseStr);

            // The "applist" key is checked before it is read, so a reply without it returns the
            // parsed result with no objects instead of throwing.
            if (result.getData() != null && ((JSONObject) result.getData()).has("applist")) {
                JSONArray array = ((JSONObject) result.getData()).getJSONArray("applist");
                List<PersonAppData> appList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject app_obj = array.getJSONObject(i);

                    // Gson fills PersonAppData from the entry's keys, matched by field name; param
                    // is then set again by hand so that the "comm_param" fallback and the null
                    // handling work as in getAppBaseInfo.
                    PersonAppData appInfo = gson.fromJson(app_obj.toString(), PersonAppData.class);
                    appInfo.param = app_obj.isNull("param")?(app_obj.isNull("comm_param")?"":app_obj.getString("comm_param")):app_obj.getString("param");
                    appList.add(appInfo);
                }

                result.setObjects(new Object[]{appList});
            }

        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * 应用中心获取分类名称信息
     */
    public ApiResult loadAppClasses() {
        // Same switch as in queryAppList, driven here by classApiVersion.
        if ("2.0".equalsIgnoreCase(classApiVersion)) {
            return fetchAppClassCodes();
        } else {
            OnconApiClient client = new OnconApiClient(appContext);
            return client.getAppClasses();
        }
    }

    /**
     * 应用中心获取分类名称信息
     */
    public ApiResult fetchAppClassCodes() {
        // Fixed at "2.0", which matches the value loadAppClasses checks before calling this
        // method.
        String apiVersion = "2.0";
        String apiCode = "get_class_code";
        ApiResult result = new ApiResult();
        try {
            Gson gson = new Gson();

            // Unlike getPersonalAppList, this request sends no user mobile, so the category list
            // depends only on the app center and client ids.
            JSONObject requestJson = buildBaseRequest(apiVersion, apiCode);
            requestJson.put("appcenter_code",
                    appContext.getString(R.string.oncon_appcenter_code));
            requestJson.put("client_appid",
                    appContext.getString(R.string.oncon_client_appid));
            String responseStr = sendRequest(OnconApiClient.appCredentialUrl, apiCode,
                    apiVersion, requestJson);

            result = parseResponse(responseStr);

            if (result.getData() != null) {
                JSONObject info = ((JSONObject) result.getData());

                // The categories must be under "data" inside the parsed data; if that key is
                // missing, a JSONException is logged and the parsed result is returned without
                // objects.
                JSONArray array = info.getJSONArray("data");
                List<AppClassData> classList = new ArrayList<AppClassData>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject app_obj = array.getJSONObject(i);

                    // Each entry is mapped onto AppClassData by Gson field names, with no fields
                    // adjusted by hand.
                    AppClassData appClassInfo = gson.fromJson(app_obj.toString(), AppClassData.class);
                    classList.add(appClassInfo);
                }

                // As in the other list calls, the category list is stored as the only element of
                // objects, where callers read it as objects[0].
                result.setObjects(new Object[]{classList});
            }
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }

        return result;
    }
}
