package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AddressData;
import com.ralreno.oncon.data.BizFuncData;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.CommentsData;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.PersonAppVersionData;
import com.ralreno.onloc.net.NetConnectMan;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the app's JSON request/response services. Almost every call builds a request object
 * with version, id, type and action fields and posts it. It reports success or failure through an
 * ApiResult status string, where "1" marks a failed or unreadable reply. Parsed payloads go into
 * the ApiResult objects array.
 */
public class OnconApiClient {

    public Context context;
    public HttpClient2 httpClient;
    public static String fileGroupPath = "/group1/M00/";
    public static int sipPort = 5091;
    public static String conferenceHost = "conference.im.chat.example";

    /**
     * The ${NAME}, ${VERSION} and ${SECURITY} placeholders are left in the template. The URL ends
     * in "access_token=" with no value, so a token can be appended directly after it.
     */
    public static String main_url = "https://api.service.example/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";

    public ApiClient2 requestLogger;
    /**
     * This version goes into the request body and is also passed to postRequest for most calls.
     * Changing it affects both places at once.
     */
    public String apiVersion = "1.0";

    public String altProtocolVersion = "1.1";

    /**
     * 考勤签到
     */
    public ApiResult submitSignIn(String suffix, SignInData signData,
                                  boolean isSecurity, String EName) {
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {

            jobj.put("corpID", signData.corpId);

            // The notesID value is chosen by the same isSecurity flag that is passed to
            // callService. The identifier sent therefore always matches the mode the request is
            // made in.
            if (!isSecurity) {
                jobj.put("notesID", signData.notesIdNoSecurity);
            } else {
                jobj.put("notesID", signData.notesId);
            }
            jobj.put("time", signData.time);
            jobj.put("signFlag", signData.signFlag);
            // An empty or missing longitude is sent as "0" rather than left out. The request
            // therefore always carries both coordinates.
            jobj.put("longitude", StringUtils3.isEmpty(signData.longitude) ? "0" : signData.longitude);
            jobj.put("latitude", StringUtils3.isEmpty(signData.latitude) ? "0" : signData.latitude);
            // The IP is URL-encoded before it goes into the JSON. If signData.ip is null, encode
            // throws, the catch block runs, and the result status is "1".
            jobj.put("IP", URLEncoder.encode(signData.ip, "UTF-8"));
            jobj.put("IMEI", signData.imei);
            jobj.put("appmac",signData.appMac);

            // The body is sent as a form field named requestJson. Its value is the JSON text
            // encrypted under EName. The log line below prints the JSON before encryption.
            String encrySignData = "requestJson=" + CryptoUtil2.encrypt(jobj.toString(), EName);

            Log.debug(AppConfig.LOG_TAG, "===:" + DeviceUtils.getCurrentTime() + ":=======sign:" + jobj.toString());
            // The encrypted form body and isSecurity are both passed on. The numeric argument is
            // 30000.
            String rlt = callService(suffix, encrySignData, 30000, isSecurity);
            if (StringUtils3.isEmpty(rlt)) {
                result.setStatus("1");
            } else {
                JSONObject rltObj = JsonUtils.parseObject(rlt);
                if (rltObj == null) {
                    result.setStatus("1");
                } else if (rltObj.isNull("code")) {
                    result.setStatus("1");
                } else {
                    // This service reports its outcome under "code", not "status" as the other
                    // calls in this class do. The status is set to that code before the remaining
                    // fields are read.
                    result.setStatus(rltObj.getString("code"));
                    SignInResult signResult = new SignInResult();
                    // 返回中须含 corpID 与 notesID，缺少时抛出异常
                    rltObj.getString("corpID");
                    rltObj.getString("notesID");
                    // Each of these getString calls throws if its key is absent. In that case the
                    // catch block overwrites the status set above with "1", and no SignInResult is
                    // attached.
                    signResult.signTime = rltObj.getString("signTime");
                    signResult.code = rltObj.getString("code");
                    signResult.officeLoc = rltObj.getString("officeLoc");
                    signResult.isLocValid = rltObj.getString("isLocValid");
                    signResult.planSignTime = rltObj.getString("planSignTime");
                    result.setObjects(new Object[]{signResult});
                }
            }
        } catch (Exception e) {
            // Any exception here, whether from encryption, encoding or the reply, ends with status
            // "1". The exception is logged at debug level.
            result.setStatus("1");
            Log.debug(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * 查询联系人在线状态，返回 status
     */
    public String getContactPresence(String contact, String flag) {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "m1_contact_presence");
            jobj.put("action", "request");
            jobj.put("contact", contact);
            jobj.put("flag", flag);
        } catch (JSONException e) {
        }

        String rlt = "";
        // If building the request fails, the JSONException is ignored. The request is then posted
        // with whatever fields were already added.
        rlt = postRequest(main_url, "m1_contact_presence", apiVersion, jobj);
        // The method returns null when the reply is empty or unparseable, or when "status" is
        // absent or JSON null. Otherwise it returns the status text.
        if (!StringUtils3.isEmpty(rlt)) {
            JSONObject rltObj = JsonUtils.parseObject(rlt);
            if (rltObj != null) {
                if (rltObj.isNull("status")) {
                } else {
                    String statusString = "";
                    statusString = JsonUtils.getString(rltObj, "status");
                    return statusString;
                }
            }
        }
        return null;
    }

    /**
     * 获取app版本列表信息
     */

    public ApiResult getAppVersionList(String appMark) {
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "get_app_version_info");
            jobj.put("action", "request");
            jobj.put("appid", appMark);


            String rlt = postRequest(main_url, "get_app_version_info", apiVersion, jobj);
            if (StringUtils3.isEmpty(rlt)) {
                result.setStatus("1");
            } else {
                JSONObject rltObj = JsonUtils.parseObject(rlt);
                if (rltObj == null) {
                    result.setStatus("1");
                } else if (rltObj.isNull("status")) {
                    result.setStatus("1");
                } else {
                    // Only the string "1" counts as failure here. Any other status value,
                    // including a non-string 1, takes the success branch.
                    if ("1".equals(rltObj.get("status"))) {
                        result.setStatus("1");
                    } else {
                        result.setStatus("0");
                        // getJSONArray throws if "versionlist" is missing or is not an array. The
                        // catch then changes the status "0" set just above back to "1".
                        JSONArray array = rltObj.getJSONArray("versionlist");
                        // If the version list is empty, the status stays "0" and no objects are
                        // attached. Callers must handle a success result that has no list.
                        if (array.length() > 0) {
                            ArrayList<PersonAppVersionData> list = new ArrayList<PersonAppVersionData>();
                            for (int i = 0; i < array.length(); i++) {
                                PersonAppVersionData info = new PersonAppVersionData();
                                JSONObject obj = array.getJSONObject(i);
                                // A missing or JSON-null field becomes "" rather than the text
                                // "null".
                                info.app_id = obj.isNull("app_id") ? "" : obj.getString("app_id");
                                info.version = obj.isNull("version") ? "" : obj.getString("version");
                                info.remark = obj.isNull("remark") ? "" : obj.getString("remark");
                                info.update_time = obj.isNull("update_time") ? "" : obj.getString("update_time");
                                info.update_content = obj.isNull("update_content") ? "" : obj.getString("update_content");
                                list.add(info);
                            }
                            result.setObjects(new Object[]{list});
                        }
                    }
                }
            }
        } catch (JSONException e) {
            result.setStatus("1");
        }
        return result;
    }

    /**
     * 设置和取消设置消息通知提醒功能
     */

    public ApiResult setOfflineMsgNotify(String notify_type, String op_type) {
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "set_offlinemsg_notify");
            jobj.put("action", "request");
            // The bound phone number is sent as username. It is read from the account at call
            // time.
            jobj.put("username", AccountData.getInstance().getBindphonenumber());
            jobj.put("notify_type", notify_type);
            jobj.put("op_type", op_type);


            String rlt = postRequest(main_url, "set_offlinemsg_notify", apiVersion, jobj);
            if (StringUtils3.isEmpty(rlt)) {
                result.setStatus("1");
            } else {
                JSONObject rltObj = JsonUtils.parseObject(rlt);
                if (rltObj == null) {
                    result.setStatus("1");
                } else if (rltObj.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(rltObj.getString("status"));
                    result.setDesc(rltObj.has("desc") ? rltObj.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 获取设备注册状态
     */

    public ApiResult getMobileRegStatus(String simid) {
        // This call uses a separate HTTP endpoint and sends plain JSON through sendRequest, not
        // postRequest. It is not built on the main_url template.
        String httpurl = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=getMobileRegStatus";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("imei", DeviceUtils.getImei(context));
            // A null simid is sent as an empty string so the key is always present.
            jsonObj.put("simid", StringUtils3.emptyIfNull(simid));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String data = jsonObj.toString();
        return sendRequest(httpurl, data);
    }

    /**
     * 获取人脉一级列表信息
     */

    public ApiResult getPersonLevel1List(String pagesize, String rmid, String cpage) {
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "rm_person_level1_list");
            jobj.put("action", "request");
            jobj.put("appid", AppConfig.APP_ID);
            // A missing enter code from preferences is sent as an empty string.
            jobj.put("entercode", StringUtils3.emptyIfNull(MyApplication.getApplicationInstance().preferences.getEnterCode()));
            jobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jobj.put("cpage", cpage);
            jobj.put("pagesize", pagesize);
            jobj.put("rmid", rmid);

            String rlt = postRequest(main_url, "rm_person_level1_list", apiVersion, jobj);
            if (StringUtils3.isEmpty(rlt)) {
                result.setStatus("1");
            } else {
                JSONObject rltObj = JsonUtils.parseObject(rlt);
                if (rltObj == null) {
                    result.setStatus("1");
                } else if (rltObj.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(rltObj.getString("status"));
                    result.setDesc(rltObj.has("desc") ? rltObj.getString("desc") : "");
                    String listStr = "";
                    // "list" is read as a string and then parsed. This accepts both an embedded
                    // array and a JSON string holding array text, since getString on an array
                    // yields its JSON text.
                    if (rltObj.has("list")) {
                        listStr = rltObj.getString("list");
                    }
                    if (!TextUtils.isEmpty(listStr)) {
                        JSONArray list = JsonUtils.parseArray(listStr);
                        // If the list is empty or cannot be parsed, the status and desc are still
                        // set but no objects are attached.
                        if (list != null && list.length() > 0) {
                            ArrayList<ConnectionsInfo> ccList = new ArrayList<ConnectionsInfo>();
                            JSONObject obj = null;
                            for (int i = 0; i < list.length(); i++) {
                                obj = list.getJSONObject(i);
                                ConnectionsInfo info = new ConnectionsInfo();
                                // Here only a missing key falls back to "". A key present with
                                // JSON null is read through getString.
                                info.rmid = obj.has("rmid") ? obj.getString("rmid") : "";
                                info.image = obj.has("image") ? obj.getString("image") : "";
                                info.name = obj.has("name") ? obj.getString("name") : "";
                                info.workinfo = obj.has("workinfo") ? obj.getString("workinfo") : "";
                                info.isoncon = obj.has("isoncon") ? obj.getString("isoncon") : "";
                                info.relationship = obj.has("relationship") ? obj.getString("relationship") : "";
                                info.friends = obj.has("friends") ? obj.getString("friends") : "";
                                info.intermobile = obj.has("intermobile") ? obj.getString("intermobile") : "";
                                ccList.add(info);
                            }
                            result.setObjects(new Object[]{ccList});
                        }
                    }
                }
            }

        } catch (JSONException e) {
        }
        return result;
    }


    /**
     * 转换分享链接
     */

    public ApiResult getShareUrlConvert(String sharetype, String url) {
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "get_share_url_convert");
            jobj.put("action", "request");
            jobj.put("appid", AppConfig.APP_ID);
            jobj.put("share_type", sharetype);
            // When no phone number is bound, the operator is sent as "anonym".
            jobj.put("operator", TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber()) ? "anonym" : AccountData.getInstance().getBindphonenumber());
            jobj.put("url", url);

            String rlt = postRequest(main_url, "get_share_url_convert", apiVersion, jobj);
            if (StringUtils3.isEmpty(rlt)) {
                result.setStatus("1");
            } else {
                JSONObject rltObj = JsonUtils.parseObject(rlt);
                if (rltObj == null) {
                    result.setStatus("1");
                } else if (rltObj.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(rltObj.getString("status"));
                    result.setDesc(rltObj.has("desc") ? rltObj.getString("desc") : "");
                    JSONObject dataobj = null;
                    if (rltObj.has("data")) {
                        // getJSONObject throws if "data" is not an object. That exception is only
                        // logged, so the status and desc already set are kept.
                        dataobj = rltObj.getJSONObject("data");
                        if (dataobj != null && dataobj.has("url")) {
                            String resultrul = dataobj.getString("url");
                            // Only a non-empty converted URL is attached. An empty one leaves the
                            // objects unset while the status may still show success.
                            if (!TextUtils.isEmpty(resultrul)) {
                                result.setObjects(new Object[]{resultrul});
                            }
                        }
                    }

                }
            }

        } catch (JSONException e) {
            Log.error("TAG", "JSONException = " + e.toString());
        }
        return result;
    }


    /**
     * 上报点聊消息标志位
     */
    public ApiResult reportP2pMsgMark(ArrayList<MessageForTxtFile> list) {
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "report_p2p_msg_mark");
            jobj.put("action", "request");
            jobj.put("username", AccountData.getInstance().getBindphonenumber());

            jobj.put("resource", ChatMessageHelper.getResource());

            // The receive list is built from the given messages by
            // MessageForTxtFile.getReportMsgs.
            jobj.put("receivelist", MessageForTxtFile.getReportMsgs(list));

            String rlt = postRequest(main_url, "report_p2p_msg_mark", apiVersion, jobj);
            if (StringUtils3.isEmpty(rlt)) {
                result.setStatus("1");
            } else {
                JSONObject rltObj = JsonUtils.parseObject(rlt);
                if (rltObj == null) {
                    result.setStatus("1");
                } else if (rltObj.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(rltObj.getString("status"));
                    result.setDesc(rltObj.has("desc") ? rltObj.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 获取功能列表
     */
    public ApiResult getFunctionList(String entercode, String bizCode) {
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            // This call uses its own version constant instead of apiVersion. The constant goes
            // both into the body and into postRequest, so the two always agree.
            String version = AppConfig.FUNCTION_LIST_VERSION;
            jobj.put("version", version);
            jobj.put("id", newRequestId());
            jobj.put("type", "get_function_list");
            jobj.put("action", "request");
            jobj.put("platform", "android");
            // biz_code is added only when it is non-empty. Otherwise the key is left out of the
            // request entirely.
            if (!TextUtils.isEmpty(bizCode)) {
                jobj.put("biz_code", bizCode);
            }
            jobj.put("oncon_appid", AppConfig.APP_ID);
            jobj.put("onconAppVersion", AppConfig.APP_VERSION);
            jobj.put("entercode", entercode);

            String rlt = postRequest(main_url, "get_function_list", version, jobj);
            if (StringUtils3.isEmpty(rlt)) {
                result.setStatus("1");
            } else {
                JSONObject rltObj = JsonUtils.parseObject(rlt);
                if (rltObj == null) {
                    result.setStatus("1");
                } else if (rltObj.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(rltObj.getString("status"));
                    result.setDesc(rltObj.has("desc") ? rltObj.getString("desc") : "");
                    JSONArray appList = null;
                    if (rltObj.has("applist")) {
                        appList = rltObj.getJSONArray("applist");
                    }

                    ArrayList<BizFuncData> funcList = new ArrayList<BizFuncData>();
                    if (appList != null && appList.length() > 0) {
                        JSONObject obj = null;
                        for (int i = 0; i < appList.length(); i++) {
                            obj = appList.getJSONObject(i);
                            BizFuncData func = new BizFuncData();

                            func.appid = obj.has("appid") ? obj.getString("appid") : "";
                            func.app_name = obj.has("app_name") ? obj.getString("app_name") : "";
                            func.app_type = obj.has("app_type") ? obj.getString("app_type") : "";
                            func.platform = obj.has("platform") ? obj.getString("platform") : "";
                            func.install_url = obj.has("install_url") ? obj.getString("install_url") : "";
                            func.load_url = obj.has("load_url") ? obj.getString("load_url") : "";
                            func.transact_key = obj.has("transact_key") ? obj.getString("transact_key") : "";
                            func.app_logo = obj.has("app_logo") ? obj.getString("app_logo") : "";
                            func.packagename = obj.has("packagename") ? obj.getString("packagename") : "";
                            func.sort = obj.has("sort") ? obj.getString("sort") : "";
                            func.biz_code = obj.has("biz_code") ? obj.getString("biz_code") : "";
                            func.app_version = obj.has("app_version") ? obj.getString("app_version") : "";
                            funcList.add(func);
                        }
                    }
                    // Unlike the other list calls, a list is always attached here, even an empty
                    // one, whenever a status was read. Callers can rely on objects[0] being
                    // present in that case.
                    result.setObjects(new Object[]{funcList});
                }
            }

        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 获取人脉账号信息
     */
    public ApiResult getPersonInfo(String rmid, String level) {
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "rm_person_info");
            jobj.put("action", "request");
            jobj.put("rmid", rmid);
            jobj.put("level", level);
            jobj.put("mobile", AccountData.getInstance().getBindphonenumber());

            String rlt = postRequest(main_url, "rm_person_info", apiVersion, jobj);
            if (StringUtils3.isEmpty(rlt)) {
                result.setStatus("1");
            } else {
                JSONObject rltObj = JsonUtils.parseObject(rlt);
                if (rltObj == null) {
                    result.setStatus("1");
                } else if (rltObj.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(rltObj.getString("status"));
                    result.setDesc(rltObj.has("desc") ? rltObj.getString("desc") : "");
                    // The person's fields are read from the top level of the reply, not from a
                    // nested object.
                    ConnectionsInfo info = new ConnectionsInfo();
                    info.mobile = rltObj.has("mobile") ? rltObj.getString("mobile") : "";
                    info.image = rltObj.has("image") ? rltObj.getString("image") : "";
                    info.name = rltObj.has("name") ? rltObj.getString("name") : "";
                    info.workinfo = rltObj.has("workinfo") ? rltObj.getString("workinfo") : "";
                    info.isoncon = rltObj.has("isoncon") ? rltObj.getString("isoncon") : "";
                    info.relationship = rltObj.has("relationship") ? rltObj.getString("relationship") : "";
                    info.dp = rltObj.has("dp") ? rltObj.getString("dp") : "";
                    info.friends = rltObj.has("friends") ? rltObj.getString("friends") : "";
                    info.bmobile = rltObj.has("bmobile") ? rltObj.getString("bmobile") : "";
                    info.email = rltObj.has("email") ? rltObj.getString("email") : "";
                    info.wechat = rltObj.has("wechat") ? rltObj.getString("wechat") : "";
                    info.qq = rltObj.has("qq") ? rltObj.getString("qq") : "";
                    info.sfriend = rltObj.has("sfriend") ? rltObj.getString("sfriend") : "";
                    info.smessage = rltObj.has("smessage") ? rltObj.getString("smessage") : "";
                    info.sdp = rltObj.has("sdp") ? rltObj.getString("sdp") : "";
                    result.setObjects(new Object[]{info});
                }
            }

        } catch (JSONException e) {
        }
        return result;
    }


    /**
     * 修改收货地址接口
     */
    public ApiResult updateShippingAddress(AddressData info) {
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "shippingaddress_update");
            jobj.put("action", "request");
            jobj.put("address_id", info.id);
            jobj.put("address", info.address);
            jobj.put("district", info.district);
            jobj.put("name", info.name);
            jobj.put("postcode", info.postcode);
            jobj.put("mobile", info.mobile);
            // A null or empty telephone is sent as "", so the key is always present. The other
            // address fields are sent as given.
            jobj.put("telephone", TextUtils.isEmpty(info.telephone) ? "" : info.telephone);

            String rlt = postRequest(main_url, "shippingaddress_update", apiVersion, jobj);
            if (StringUtils3.isEmpty(rlt)) {
                result.setStatus("1");
            } else {
                JSONObject rltObj = JsonUtils.parseObject(rlt);
                if (rltObj == null) {
                    result.setStatus("1");
                } else if (rltObj.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(rltObj.getString("status"));
                    result.setDesc(rltObj.has("desc") ? rltObj.getString("desc") : "");
                }
            }
        } catch (JSONException e) {
        }
        return result;
    }

    /**
     * 获取企业评论信息
     */
    public ApiResult getCompanyDiscuss(String enterCode, String pageps, String pageno) {
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "get_company_discuss");
            jobj.put("action", "request");
            jobj.put("enter_code", enterCode);
            // The bound phone number goes with the request alongside the company's enter code.
            jobj.put("mobile", AccountData.getInstance().getBindphonenumber());
            jobj.put("pagesize", pageps);
            jobj.put("pageno", pageno);

            String rlt = postRequest(main_url, "get_company_discuss", apiVersion, jobj);
            if (StringUtils3.isEmpty(rlt)) {
                result.setStatus("1");
            } else {
                JSONObject rltObj = JsonUtils.parseObject(rlt);
                if (rltObj == null) {
                    result.setStatus("1");
                } else if (rltObj.isNull("status")) {
                    result.setStatus("1");
                } else {
                    result.setStatus(rltObj.getString("status"));
                    result.setDesc(rltObj.has("desc") ? rltObj.getString("desc") : "");
                    String enter_code = "";
                    enter_code = rltObj.has("enter_code") ? rltObj.getString("enter_code") : "";
                    String is_discuss = "";
                    // The reply key is "is_discussed". It is stored in the data object's
                    // is_discussed field.
                    is_discuss = rltObj.has("is_discussed") ? rltObj.getString("is_discussed") : "";
                    String discuss_score = "";
                    discuss_score = rltObj.has("discuss_score") ? rltObj.getString("discuss_score") : "";
                    CommentsData data = new CommentsData();
                    data.enter_code = enter_code;
                    data.is_discussed = is_discuss;
                    data.discuss_score = discuss_score;

                    JSONArray discuss = null;
                    if (rltObj.has("company_discuss")) {
                        discuss = rltObj.getJSONArray("company_discuss");
                    }

                    // commentDatas is assigned only when comments exist. With an empty or missing
                    // "company_discuss" it keeps whatever CommentsData starts with.
                    if (discuss != null && discuss.length() > 0) {
                        ArrayList<CommentData> discusslist = new ArrayList<CommentData>();
                        JSONObject obj = null;
                        for (int i = 0; i < discuss.length(); i++) {
                            obj = discuss.getJSONObject(i);
                            CommentData info = new CommentData();
                            info.id = obj.has("id") ? obj.getString("id") : "";
                            info.mobile = obj.has("mobile") ? obj.getString("mobile") : "";
                            info.user_name = obj.has("user_name") ? obj.getString("user_name") : "";
                            info.title = obj.has("title") ? obj.getString("title") : "";
                            info.content = obj.has("content") ? obj.getString("content") : "";
                            info.score = obj.has("score") ? obj.getString("score") : "";
                            info.create_date = obj.has("create_date") ? obj.getString("create_date") : "";
                            info.states = obj.has("states") ? obj.getString("states") : "";
                            // A comment without "isanonymous" defaults to "0", not "".
                            info.isanonymous = obj.has("isanonymous") ? obj.getString("isanonymous") : "0";
                            discusslist.add(info);
                        }
                        data.commentDatas = discusslist;
                    }
                    // The summary object is attached whenever a status was read, even if there are
                    // no comments.
                    result.setObjects(new Object[]{data});
                }
            }

        } catch (JSONException e) {
            // A parse failure in any comment entry sets status "1". Objects are then not set,
            // because setObjects comes after the loop.
            result.setStatus("1");
        }
        return result;
    }
}
