/*
 * Builds and sends login-related JSON requests: device reporting, QR-code login steps, face upload
 * and lookup, client credentials, live time, logout and login-state queries. Most methods start
 * from a base-class request builder and add the account's UUID or phone number and the package
 * name. They send the object to the token URL with its type and version, then convert the reply
 * with parseResponse. Where a reply carries a "data" object, it is read into a model placed in the
 * result's objects array. Failures are caught and usually reported as status "1" rather than
 * thrown.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LoginDevInfo;
import com.ralreno.oncon.data.LoginLiveTime;
import com.ralreno.oncon.data.QueryLoginStateData;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

//登录api
public class LoginApi extends ApiClient2 {
    /**
     * Request version for the methods that pass this field; others pass the literal "1.0", and the
     * credential request uses "2.0".
     */
    public String version = "1.0";

    public LoginApi(Context context) {
        super(context);
    }

    //m1_login_dev_report
    public ApiResult registerLoginDevice(String username) {
        ApiResult apiResult = new ApiResult();
        try {
            // Reports the current device for the given username; the key here is "appid", while
            // most other requests send "appId".
            JSONObject data = buildSourceRequest(version, "m1_login_dev_report");
            data.put("username", username);
            data.put("res", ChatMessageHelper.getRes(MyApplication.getApplicationInstance()));
            data.put("devUUID", DeviceUtils.getDeviceUuid(MyApplication.getApplicationInstance()));
            data.put("devType", "android");
            data.put("appid", ApiClient2.appContext.getPackageName());

            String response = sendRequest(OnconApiClient.tokenUrl, "m1_login_dev_report", version, data);
            apiResult = parseResponse(response);
        } catch (Exception e) {
            Log.writeException(AppConfig.logTag, e.getMessage(), e);
        }
        return apiResult;
    }

    //update_userlogin_qrcode_state
    public ApiResult scanLoginQrcode(String qrcodeId) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject data = buildResourceRequest(version, "update_userlogin_qrcode_state");
            data.put("qrcodeID", qrcodeId);
            // The state is a fixed value sent exactly as written, marking the QR code as scanned.
            data.put("qrcodeState", "SCANED");

            String response = sendRequest(OnconApiClient.tokenUrl, "update_userlogin_qrcode_state", version, data);
            apiResult = parseResponse(response);
        } catch (Exception e) {
            // If parseResponse was never reached or threw, this is the initial result, now marked
            // with status "1".
            apiResult.setStatus("1");
        }
        return apiResult;
    }

    //上传用户脸
    public ApiResult uploadUserFace(String image) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject data = buildBaseRequest("1.0", "userface_input");

            data.put("onconUUID", AccountData.getInstance().getOnconUuid());
            data.put("encryptType", "aesbase64");
            // The password is encrypted, then Base64-encoded without line breaks.
            byte[] encrypted = CryptoUtil2.encrypt(AccountData.getInstance().getPassword(), AppConfig.passwordKey, "");
            // Base64 output is ASCII, so building the string with the default charset keeps it
            // intact.
            data.put("password", new String(Base64.encode(encrypted, Base64.NO_WRAP)));
            data.put("appId",ApiClient2.appContext.getPackageName());
            // The image string is sent as given, labelled with a fixed "jpg" type.
            data.put("image", image);
            data.put("imageType", "jpg");

            String response = sendRequest(OnconApiClient.tokenUrl, "userface_input", "1.0", data);
            apiResult = parseResponse(response);
        } catch (Exception e) {
            apiResult.setStatus("1");
        }
        return apiResult;
    }

    //申请应用凭据
    public ApiResult requestClientCredential() {
        ApiResult apiResult = new ApiResult();
        try {
            // Builds a signed URL for version "2.0" and posts an empty form-encoded body with a
            // 30000 ms timeout.
            String url = ApiClient2.buildSignedUrl(OnconApiClient.credentialUrl, "client_credential", "2.0", "");
            String response = postRequest(url, "", 30000, "application/x-www-form-urlencoded;charset=UTF-8");

            // The reply is read as JSON directly rather than through parseResponse, so any valid
            // JSON object yields status "0". The shared OfflineDataCleaner instance is filled from
            // it and returned as the only object.
            JSONObject data = new JSONObject(response);
            apiResult.setStatus("0");
            OfflineDataCleaner cleaner = OfflineDataCleaner.getInstance();
            cleaner.parse(data);
            apiResult.setObjects(new Object[]{cleaner});
        } catch (Exception e) {
            apiResult.setStatus("1");
        }
        return apiResult;
    }

    //获取登录保活
    public ApiResult fetchLoginLiveTime() {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject data = buildBaseRequest("1.0", "get_app_livetime");

            data.put("appId", ApiClient2.appContext.getPackageName());


            String response = sendRequest(OnconApiClient.tokenUrl, "get_app_livetime", "1.0", data);
            apiResult = parseResponse(response);

            // "data" is read only when parseResponse produced a response object. A missing "data"
            // throws JSONException, which leaves the preferences untouched and sets status "1".
            if (apiResult.getResponse() != null) {
                JSONObject liveTimeData = ((JSONObject) apiResult.getResponse()).getJSONObject("data");
                LoginLiveTime name = new LoginLiveTime();
                name.parse(liveTimeData);

                // liveTime is cast to long and saved with the action type and the current date,
                // recording when these values were fetched.
                MyApplication.getApplicationInstance().preferences.setLiveTime((long) name.liveTime);
                MyApplication.getApplicationInstance().preferences.setActionType(name.actionType);
                MyApplication.getApplicationInstance().preferences.setLiveTimeDate(new Date());
                apiResult.setObjects(new Object[]{name});
            }
        } catch (Exception e1) {
            apiResult.setStatus("1");
        }
        return apiResult;
    }

    //登出
    public ApiResult logout() {
        // This request is assembled by hand with version, a random id, type and action "request",
        // and the same variable later holds the parsed reply.
        JSONObject response = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            response.put("version", version);
            response.put("id", ApiClient2.randomId());
            response.put("type", "m1_contact_logout");
            response.put("action", "request");

            response.put("onconUUID", AccountData.getInstance().getOnconUuid());
            response.put("encryptType", "aesbase64");
            byte[] encrypted = CryptoUtil2.encrypt(AccountData.getInstance().getPassword(), AppConfig.passwordKey, "");
            response.put("password", new String(Base64.encode(encrypted, Base64.NO_WRAP)));
            response.put("appId", ApiClient2.appContext.getPackageName());

            response.put("res", ChatMessageHelper.getRes(MyApplication.getApplicationInstance()));

            String result = sendRequest(OnconApiClient.tokenUrl, "m1_contact_logout", version, response);
            // Status becomes "1" for an empty reply, an unparsable reply, or a missing or null
            // "status". Otherwise the server's status and its "desc" (or "") are copied.
            if (StringUtils3.isEmpty(result)) {
                apiResult.setStatus("1");
            } else {
                response = JsonUtils.parseObject(result);
                if (response == null) {
                    apiResult.setStatus("1");
                } else {
                    if (response.isNull("status")) {
                        apiResult.setStatus("1");
                    } else {
                        apiResult.setStatus(response.getString("status"));
                        String str2 = response.has("desc") ? response.getString("desc") : "";
                        apiResult.setDesc(str2);
                    }
                }
            }
        } catch (JSONException ignored) {}
        return apiResult;
    }

    //获取登录设备信息
    public ApiResult fetchLoginDevInfo() {
        ApiResult apiResult = new ApiResult();
        try {
            // Uses the same request type as registerLoginDevice but sends only the bound phone
            // number and package name, then reads device details from the reply.
            JSONObject data = buildSourceRequest(version, "m1_login_dev_report");
            data.put("username", AccountData.getInstance().getBindphonenumber());
            data.put("appid", ApiClient2.appContext.getPackageName());

            String response = sendRequest(OnconApiClient.tokenUrl, "m1_login_dev_report", version, data);
            apiResult = parseResponse(response);

            if (apiResult.getResponse() != null) {
                JSONObject devInfo = ((JSONObject) apiResult.getResponse()).getJSONObject("data");
                LoginDevInfo info = new LoginDevInfo();

                // Each field falls back to "" when absent; appId and username come from local
                // state, not from the reply.
                info.res = devInfo.has("res") ? devInfo.getString("res") : "";
                info.devUUID = devInfo.has("devUUID") ? devInfo.getString("devUUID") : "";
                info.devType = devInfo.has("devType") ? devInfo.getString("devType") : "";
                info.devGID = devInfo.has("devGID") ? devInfo.getString("devGID") : "";
                info.optime = devInfo.has("optime") ? devInfo.getString("optime") : "";
                info.appId = ApiClient2.appContext.getPackageName();
                info.username = AccountData.getInstance().getBindphonenumber();
                apiResult.setObjects(new Object[]{info});
                return apiResult;
            }
        } catch (Exception e1) {
            apiResult.setStatus("1");
        }
        // When parseResponse gave no response object, its result is returned with no objects set.
        return apiResult;
    }

    //获取登录状态，查询登陆状态
    public ApiResult fetchLoginState(){
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject data = buildResourceRequest(version, "query_userlogin_state");
            data.put("onconUUID", AccountData.getInstance().getOnconUuid());
            data.put("appId", ApiClient2.appContext.getPackageName());

            String response = sendRequest(OnconApiClient.tokenUrl, "query_userlogin_state", version, data);
            apiResult = parseResponse(response);
            // As with device info, state fields default to "" and appId is filled locally; a reply
            // without "data" lands in the catch with status "1".
            if (apiResult.getResponse() != null) {
                JSONObject stateResponse = ((JSONObject) apiResult.getResponse()).getJSONObject("data");
                QueryLoginStateData state = new QueryLoginStateData();

                state.dtype = stateResponse.has("dtype") ? stateResponse.getString("dtype") : "";
                state.res = stateResponse.has("res") ? stateResponse.getString("res") : "";
                state.loginTime = stateResponse.has("loginTime") ? stateResponse.getString("loginTime") : "";
                state.ip = stateResponse.has("ip") ? stateResponse.getString("ip") : "";
                state.bizid = stateResponse.has("bizid") ? stateResponse.getString("bizid") : "";
                state.appId = ApiClient2.appContext.getPackageName();
                apiResult.setObjects(new Object[]{state});
                return apiResult;
            }
        } catch (Exception e) {
            apiResult.setStatus("1");
            return apiResult;
        }
        return apiResult;
    }

    //获取用户脸
    public ApiResult fetchUserFace() {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject data = buildBaseRequest("1.0", "userface_get");
            data.put("onconUUID", AccountData.getInstance().getOnconUuid());
            data.put("appId", ApiClient2.appContext.getPackageName());

            String response = sendRequest(OnconApiClient.tokenUrl, "userface_get", "1.0", data);
            // No model object is built here; the parsed result is returned as it stands.
            apiResult = parseResponse(response);
            return apiResult;
        } catch (Exception e) {
            apiResult.setStatus("1");
        }
        return apiResult;
    }

    //二维码登录操作
    public ApiResult confirmQrcodeLogin(String qrcodeId, String optType) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject data = buildResourceRequest(version, "qrcodelogin_opt");
            data.put("qrcodeID", qrcodeId);
            data.put("onconUUID", AccountData.getInstance().getOnconUuid());
            // optType is forwarded unchanged, with no check on its value.
            data.put("optType", optType);

            String response = sendRequest(OnconApiClient.tokenUrl, "qrcodelogin_opt", version, data);
            apiResult = parseResponse(response);
            return apiResult;
        } catch (Exception e) {
            apiResult.setStatus("1");
        }
        return apiResult;
    }
}
