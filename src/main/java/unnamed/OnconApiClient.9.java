package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.net.NetConnectMan;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the app's JSON request APIs. Most methods return status "1" when the reply is empty,
 * cannot be parsed or has no status; sendRequest uses "2" for its own transport and format
 * failures.
 */
public class OnconApiClient {
    public static String fileGroupPath = "/group1/M00/";
    public static int sipPort = 5091;
    public static String appCredentialUrl = "https://api.example/service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    public String version = "1.0";

    public Context context;
    public HttpClient2 httpClient;
    public NetworkUtil apiHandler;
    public ApiClient2 requestLogger;

    public void release() {

    }

    /**
     * Loads the bound phone's work and education history. The lists are attached only when the
     * reply has both joblist and edulist as non-empty strings. If either is missing, no lists are
     * set even when the other has entries.
     */
    public ApiResult loadExperiences() {
        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            jObject.put("id", newRequestId());
            jObject.put("type", "account_background_show");
            jObject.put("action", "request");
            jObject.put("mobile", AccountData.getInstance().getBindphonenumber());

            String resp = postRequest(appCredentialUrl, "account_background_show", version, jObject);
            if (StringUtils3.isEmpty(resp)) {
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject response = JsonUtils.parseObject(resp);
            if (response == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            // isNull is true both for an absent key and for a JSON null, so either one yields
            // status "1".
            if (response.isNull("status")) {// 是否返回status
                apiResult.setStatus("1");
                return apiResult;
            }
            apiResult.setStatus(response.getString("status"));
            apiResult.setDescription(response.has("desc") ? response.getString("desc") : "");
            String joblist = "", edulist = "";
            if (response.has("joblist")) {
                joblist = response.getString("joblist");
            }
            if (response.has("edulist")) {
                edulist = response.getString("edulist");
            }
            // Each list field is a JSON string that is parsed again. An array that fails to parse
            // or is empty gives an empty list for that side, while the other side is still filled.
            if (!TextUtils.isEmpty(joblist) && !TextUtils.isEmpty(edulist)) {
                ArrayList<WorkExperienceData> list_workExperienceDatas = new ArrayList<WorkExperienceData>();
                ArrayList<EduExperienceData> list_eduExperienceDatas = new ArrayList<EduExperienceData>();
                JSONArray joblistArray = JsonUtils.parseArray(joblist);
                JSONArray edulistArray = JsonUtils.parseArray(edulist);
                if (joblistArray != null && joblistArray.length() > 0) {
                    for (int i = 0; i < joblistArray.length(); i++) {
                        JSONObject joblistObject = joblistArray.getJSONObject(i);
                        // Missing keys become "" rather than null, so the data objects never hold
                        // null from absent fields. A present non-string value is turned into its
                        // string form by getString.
                        WorkExperienceData workExperienceData = new WorkExperienceData(
                                joblistObject.has("jid") ? joblistObject
                                        .getString("jid") : "",
                                joblistObject.has("jname") ? joblistObject
                                        .getString("jname") : "",
                                joblistObject.has("jtitle") ? joblistObject
                                        .getString("jtitle") : "",
                                joblistObject.has("jtime") ? joblistObject
                                        .getString("jtime") : "",
                                joblistObject.has("jdesc") ? joblistObject
                                        .getString("jdesc") : "");
                        list_workExperienceDatas.add(workExperienceData);
                    }
                }
                if (edulistArray != null && edulistArray.length() > 0) {
                    for (int i = 0; i < edulistArray.length(); i++) {
                        JSONObject edulistObject = edulistArray.getJSONObject(i);
                        EduExperienceData eduExperienceData = new EduExperienceData(
                                edulistObject.has("eduid") ? edulistObject
                                        .getString("eduid") : "",
                                edulistObject.has("ename") ? edulistObject
                                        .getString("ename") : "",
                                edulistObject.has("emajor") ? edulistObject
                                        .getString("emajor") : "",
                                edulistObject.has("edegree") ? edulistObject
                                        .getString("edegree") : "",
                                edulistObject.has("etime") ? edulistObject
                                        .getString("etime") : "",
                                edulistObject.has("edesc") ? edulistObject
                                        .getString("edesc") : "");
                        list_eduExperienceDatas.add(eduExperienceData);
                    }
                }
                apiResult.setExperienceLists(list_workExperienceDatas, list_eduExperienceDatas);
            }
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * Sends all base-info fields in one request. Null fields are dropped by JSONObject.put, so
     * they do not appear in the request at all.
     */
    public ApiResult setBaseInfo(UserBaseInfoData userBaseInfoData) {
        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            jObject.put("id", newRequestId());
            jObject.put("type", "account_baseinfo_set");
            jObject.put("action", "request");
            jObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            jObject.put("name", userBaseInfoData.name);
            jObject.put("sex", userBaseInfoData.sex);
            jObject.put("direction", userBaseInfoData.direction);
            jObject.put("company", userBaseInfoData.company);
            jObject.put("jobtitle", userBaseInfoData.jobtitle);
            jObject.put("workaddress", userBaseInfoData.workaddress);
            jObject.put("email", userBaseInfoData.email);
            jObject.put("wechat", userBaseInfoData.wechat);
            jObject.put("qq", userBaseInfoData.qq);

            String resp = postRequest(appCredentialUrl, "account_baseinfo_set", version, jObject);
            if (StringUtils3.isEmpty(resp)) {
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject response = JsonUtils.parseObject(resp);
            if (response == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            if (response.isNull("status")) {// 是否返回status
                apiResult.setStatus("1");
                return apiResult;
            }
            apiResult.setStatus(response.getString("status"));
            apiResult.setDescription(response.has("desc") ? response.getString("desc") : "");
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * The request keys differ from the field names: company goes as cname and position as
     * jobtitle. On success, objects[0] holds the server's jid, or "" if it is absent.
     */
    public ApiResult setJobExperience(WorkExperienceData workExperienceData) {
        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            jObject.put("id", newRequestId());
            jObject.put("type", "account_job_set");
            jObject.put("action", "request");
            jObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            jObject.put("cname", workExperienceData.company);
            jObject.put("jobtitle", workExperienceData.position);
            jObject.put("time", workExperienceData.time);
            jObject.put("desc", workExperienceData.description);

            String resp = postRequest(appCredentialUrl, "account_job_set", version, jObject);
            if (StringUtils3.isEmpty(resp)) {
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject response = JsonUtils.parseObject(resp);
            if (response == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            if (response.isNull("status")) {// 是否返回status
                apiResult.setStatus("1");
                return apiResult;
            }
            apiResult.setStatus(response.getString("status"));
            apiResult.setDescription(response.has("desc") ? response.getString("desc") : "");
            apiResult.setObjects(new Object[]{response.has("jid") ? response.getString("jid") : ""});
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * speciality goes as major and record as degree. objects[0] holds the returned eid, or "".
     */
    public ApiResult setEduExperience(EduExperienceData eduExperienceData) {
        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            jObject.put("id", newRequestId());
            jObject.put("type", "account_edu_set");
            jObject.put("action", "request");
            jObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            jObject.put("school", eduExperienceData.school);
            jObject.put("major", eduExperienceData.speciality);
            jObject.put("degree", eduExperienceData.record);
            jObject.put("time", eduExperienceData.time);
            jObject.put("desc", eduExperienceData.description);

            String resp = postRequest(appCredentialUrl, "account_edu_set", version, jObject);
            if (StringUtils3.isEmpty(resp)) {
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject response = JsonUtils.parseObject(resp);
            if (response == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            if (response.isNull("status")) {// 是否返回status
                apiResult.setStatus("1");
                return apiResult;
            }
            apiResult.setStatus(response.getString("status"));
            apiResult.setDescription(response.has("desc") ? response.getString("desc") : "");
            apiResult.setObjects(new Object[]{response.has("eid") ? response.getString("eid") : ""});
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * Deletes by eid only, without sending the phone number. objects[0] echoes the eid from the
     * reply, or "".
     */
    public ApiResult deleteEduExperience(String eid) {
        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            jObject.put("id", newRequestId());
            jObject.put("type", "account_edu_delete");
            jObject.put("action", "request");
            jObject.put("eid", eid);

            String resp = postRequest(appCredentialUrl, "account_edu_delete", version, jObject);
            if (StringUtils3.isEmpty(resp)) {
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject response = JsonUtils.parseObject(resp);
            if (response == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            if (response.isNull("status")) {// 是否返回status
                apiResult.setStatus("1");
                return apiResult;
            }
            apiResult.setStatus(response.getString("status"));
            apiResult.setDescription(response.has("desc") ? response.getString("desc") : "");
            apiResult.setObjects(new Object[]{response.has("eid") ? response.getString("eid") : ""});
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * All paging and location values are sent as strings, exactly as the caller gives them, with
     * no checks on range or format.
     */
    public ApiResult getCompanyList(String isAttention, String industry, String region,
            String enter_name, String user_location_type, String user_location_latitude,
            String user_location_longitude, String pageSize, String pageNo) {

        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            jObject.put("id", newRequestId());
            jObject.put("type", "get_company_all");
            jObject.put("action", "request");

            jObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            jObject.put("is_attention", isAttention);
            jObject.put("industry", industry);
            jObject.put("region", region);
            jObject.put("appid", context.getPackageName());
            // When no enterprise code is stored, "9999" is sent in its place. The preference is
            // read twice, so both reads need to agree.
            jObject.put("entercode", TextUtils.isEmpty(MyApplication.getApplicationInstance().preferences.getEnterCode()) ? "9999" : MyApplication.getApplicationInstance().preferences.getEnterCode());
            jObject.put("enter_name", enter_name);

            jObject.put("user_location_type", user_location_type);
            jObject.put("user_location_latitude", user_location_latitude);
            jObject.put("user_location_longitude", user_location_longitude);

            jObject.put("pagesize", pageSize);
            jObject.put("pageno", pageNo);

            String resp = postRequest(appCredentialUrl, "get_company_all", version, jObject);
            if (StringUtils3.isEmpty(resp)) {
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject response = JsonUtils.parseObject(resp);
            if (response == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            if (response.isNull("status")) {// 是否返回status
                apiResult.setStatus("1");
                return apiResult;
            }

            apiResult.setStatus(response.getString("status"));
            apiResult.setDescription(response.has("desc") ? response.getString("desc") : "");

            String subscribersStr = "";
            if (response.has("enter_list")) {
                subscribersStr = response.getString("enter_list");
            }

            // objects[0] is set only when enter_list is a non-empty string. Callers must allow
            // objects to be unset even when the status says success.
            if (!TextUtils.isEmpty(subscribersStr)) {
                ArrayList<EnterData> list_dataList = new ArrayList<EnterData>();

                JSONArray subscribersArray = JsonUtils.parseArray(subscribersStr);
                if (subscribersArray != null && subscribersArray.length() > 0) {
                    for (int i = 0; i < subscribersArray.length(); i++) {
                        JSONObject subscribersObject = subscribersArray.getJSONObject(i);
                        EnterData data = new EnterData();
                        // Every EnterData field defaults to "" when its key is missing. Numeric
                        // values such as score and distance are kept as strings.
                        data.enter_code = subscribersObject.has("enter_code") ? subscribersObject
                                .getString("enter_code") : "";
                        data.enter_logo = subscribersObject.has("enter_logo") ? subscribersObject
                                .getString("enter_logo") : "";
                        data.enter_name = subscribersObject.has("enter_name") ? subscribersObject
                                .getString("enter_name") : "";
                        data.enter_score = subscribersObject.has("enter_score") ? subscribersObject
                                .getString("enter_score") : "";
                        data.enter_description = subscribersObject
                                .has("enter_description") ? subscribersObject
                                .getString("enter_description") : "";

                        data.enter_location_type = subscribersObject
                                .has("enter_location_type") ? subscribersObject
                                .getString("enter_location_type") : "";
                        data.enter_location_longitude = subscribersObject
                                .has("enter_location_longitude") ? subscribersObject
                                .getString("enter_location_longitude") : "";
                        data.enter_location_latitude = subscribersObject
                                .has("enter_location_latitude") ? subscribersObject
                                .getString("enter_location_latitude") : "";
                        data.enter_location_distance = subscribersObject
                                .has("enter_location_distance") ? subscribersObject
                                .getString("enter_location_distance") : "";

                        data.is_attention = subscribersObject.has("is_attention") ? subscribersObject
                                .getString("is_attention") : "";

                        list_dataList.add(data);
                    }
                }
                // objects[0] is an ArrayList of EnterData. It may be empty if the list failed to
                // parse.
                apiResult.setObjects(new Object[]{list_dataList});
            }
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * score and isanonymous go as JSON numbers, not strings. This is the only method here that
     * sets status "1" on a JSONException.
     */
    public ApiResult addCompanyDiscuss(String enter_code, int score, String title, String content, int isanonymous) {
        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            jObject.put("id", newRequestId());
            jObject.put("type", "add_company_discuss");
            jObject.put("action", "request");

            jObject.put("enter_code", enter_code);
            jObject.put("score", score);
            jObject.put("mobile", AccountData.getInstance().getBindphonenumber());
            jObject.put("title", title);
            jObject.put("content", content);
            jObject.put("isanonymous", isanonymous);

            String resp = postRequest(appCredentialUrl, "add_company_discuss", version, jObject);
            if (StringUtils3.isEmpty(resp)) {
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject response = JsonUtils.parseObject(resp);
            if (response == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            if (response.isNull("status")) {// 是否返回status
                apiResult.setStatus("1");
                return apiResult;
            }
            apiResult.setStatus(response.getString("status"));
            apiResult.setDescription(response.has("desc") ? response.getString("desc") : "");
        } catch (JSONException e) {
            apiResult.setStatus("1");
        }
        return apiResult;
    }

    /**
     * fileBase64 must already be Base64 text; it goes unchanged in "content". expireSecond is sent
     * as a decimal string, for example 3600 becomes "3600".
     */
    public ApiResult uploadFile(String fileBase64, String fileType, long expireSecond) {
        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            jObject.put("id", newRequestId());
            jObject.put("type", "upload_dfsfile");
            jObject.put("action", "request");

            jObject.put("platform", "teamshub");
            jObject.put("fileType", fileType);
            jObject.put("content", fileBase64);
            jObject.put("expireSecond", "" + expireSecond);
            jObject.put("remark", "易位文件");

            String resp = postRequest(appCredentialUrl, "upload_dfsfile", version, jObject);
            if (StringUtils3.isEmpty(resp)) {
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject response = JsonUtils.parseObject(resp);
            if (response == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            if (response.isNull("status")) {// 是否返回status
                apiResult.setStatus("1");
                return apiResult;
            }
            apiResult.setStatus(response.getString("status"));
            // The returned url is put in the description field, not in objects, so callers read
            // the link with getDescription.
            apiResult.setDescription(response.has("url") ? response.getString("url") : "");
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /*************************************************** 定位 *****************************************/
    public ApiResult uploadLocation(LocationInfo locationInfo) {
        // upload
        String url = NetConnectMan.HTTP_ADDRESS
                + "/dataInterface/httpServer?action=locationInfo";
        // The payload nests a single location as infoList.info[0]. The server expects a list even
        // when there is only one entry.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("imei", DeviceUtils.getImei(context));
            jsonParams.put("mapType", "1");

            JSONObject jsonInfo = null;
            {
                jsonInfo = new JSONObject();
                jsonInfo.put("longitude", locationInfo.getLongitude());
                jsonInfo.put("latitude", locationInfo.getLatitude());
                jsonInfo.put("type", locationInfo.getType());
                jsonInfo.put("submitTime", locationInfo.getSubmitTime());
                jsonInfo.put("mobileStatus", locationInfo.getMobileStatus());
                jsonInfo.put("status", locationInfo.getLocationStatus());
                jsonInfo.put("errorDesc", locationInfo.getLocationStatusErrorDesc());
                jsonInfo.put("mobileVersion", locationInfo.getAppVersion());
                jsonInfo.put("mobileStartTime", locationInfo.getAppStartupTime());
                jsonInfo.put("accuracy", locationInfo.getAccuracy());

                jsonArray.put(jsonInfo);
            }

            JSONObject jsonInfo2 = new JSONObject();
            jsonInfo2.put("info", jsonArray);
            jsonParams.put("infoList", jsonInfo2);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return sendRequest(url, jsonParams.toString());
    }

    /**
     * Sends the JSON form-encoded: the JSON is URL-encoded in GBK and wrapped as
     * requestJson={"request":...}, and the body bytes are also GBK. The reply's response.code
     * becomes the status and response.msg the description.
     */
    public final ApiResult sendRequest(String url, String jsonStr) {
        ApiResult apiResult = new ApiResult();

        String body = "";
        try {
            // If GBK is unsupported, status "2" is set but execution goes on with an empty body,
            // and a later branch overwrites that status.
            body = URLEncoder.encode(jsonStr, "GBK");
            body = "requestJson={\"request\":" + body + "}";
        } catch (UnsupportedEncodingException e) {
            apiResult.setStatus("2");
            apiResult.setDescription("");
        }

        Log.debug("url:" + url);
        requestLogger.logRequest(jsonStr);
        String resp;
        try {
            // Any exception from the post returns at once with status "2" and the network-timeout
            // text. Only exceptions other than IllegalArgumentException are reported to analytics.
            resp = httpClient.post(url, body.getBytes("GBK"), 30000, "");
        } catch (IllegalArgumentException e) {
            apiResult.setStatus("2");
            apiResult.setDescription(context.getString(R.string.networktimeout));
            return apiResult;
        } catch (Exception e) {
            AnalyticsAgent.reportException(context, e);
            apiResult.setStatus("2");
            apiResult.setDescription(context.getString(R.string.networktimeout));
            return apiResult;
        }
        // Normalised so the logger and the empty check below never see null.
        if (resp == null) {
            resp = StringUtils3.nullToEmpty(resp);
        }
        requestLogger.logResponse(resp);
        if (StringUtils3.isEmpty(resp)) {// 网络异常或错误
            apiResult.setStatus("2");
            // This keeps any description already set, or else leaves it empty; it does not use the
            // timeout text.
            apiResult.setDescription(StringUtils3.isEmpty(apiResult.getDescription()) ? "" : apiResult.getDescription());
        } else {
            try {
                JSONObject jo = new JSONObject(resp);
                // 判断resp是否有response字段
                if (jo.has("response")) {
                    // 解析返回的json中的code和msg
                    JSONObject responseJO = jo.getJSONObject("response");
                    apiResult.setStatus(responseJO.has("code") ? responseJO.getString("code") : "");
                    apiResult.setDescription(responseJO.has("msg") ? responseJO.getString("msg") : "");
                    // The whole raw reply, not just the inner response object, is kept in
                    // objects[0] so callers can read other fields.
                    apiResult.setObjects(new Object[]{resp});
                } else {// 无response字段
                    // A reply that is valid JSON but has no "response" object is treated like a
                    // network failure.
                    apiResult.setStatus("2");
                    apiResult.setDescription(context.getString(R.string.networktimeout));
                }
            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                apiResult.setStatus("2");
                apiResult.setDescription(context.getString(R.string.networktimeout));
                AnalyticsAgent.reportException(context, e);
            }
        }
        return apiResult;
    }

    // 预约视频会议
    public ApiResult addVideoReservation(String topic, String confId,
            String confType, String accessPass, String timeZone, String confWillStart,
            String confWillEnd, String schedule, String days, String duration) {
        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            // The "" prefix makes the id a JSON string.
            jObject.put("id", "" + newRequestId());
            jObject.put("type", "video_conf_reservation_add");
            jObject.put("action", "request");
            jObject.put("optUser", AccountData.getInstance().getBindphonenumber());
            jObject.put("confName", topic);
            jObject.put("confId", confId);
            jObject.put("confType", confType);
            jObject.put("accessPass", accessPass);
            jObject.put("remindType", "1");
            jObject.put("timeZone", timeZone);
            jObject.put("startTime", confWillStart);
            jObject.put("endTime", confWillEnd);
            jObject.put("repeatType", schedule);
            jObject.put("repeatParams", days);
            jObject.put("repeatStopTime", duration);

            String resp = postRequest(appCredentialUrl, "video_conf_reservation_add", version, jObject);
            if (StringUtils3.isEmpty(resp)) {
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject response = JsonUtils.parseObject(resp);
            if (response == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            if (response.isNull("status")) {// 是否返回status
                apiResult.setStatus("1");
                return apiResult;
            }
            // objects[0] is a new JSONObject that holds only confPass and reservationid from the
            // reply, not the full response.
            JSONObject response2 = new JSONObject();

            // Values come through JsonUtils.getString, unlike the has/getString pattern used
            // elsewhere in this class.
            String responseStatus = JsonUtils.getString(response, "status");
            String responseDesc = JsonUtils.getString(response, "desc");
            String responseConfPass= JsonUtils.getString(response, "confPass");
            String responseReservationid = JsonUtils.getString(response, "reservationid");

            response2.put("confPass", responseConfPass);
            response2.put("reservationid", responseReservationid);

            apiResult.setObjects(new Object[]{response2});

            apiResult.setStatus(responseStatus);
            apiResult.setDescription(responseDesc);

        } catch (JSONException e) {
        }
        return apiResult;
    }

    // 修改视频会议预约
    public ApiResult updateVideoReservation(String reservationid, String topic,
            String confId, String confType, String accessPass, String timeZone, String confWillStart,
            String confWillEnd, String schedule, String days, String duration) {
        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            jObject.put("id", "" + newRequestId());
            jObject.put("type", "video_conf_reservation_update");
            jObject.put("action", "request");
            jObject.put("optUser", AccountData.getInstance().getBindphonenumber());
            jObject.put("reservationid", reservationid);
            jObject.put("confName", topic);
            jObject.put("confId", confId);
            jObject.put("confType", confType);
            jObject.put("accessPass", accessPass);
            jObject.put("remindType", "1");
            jObject.put("timeZone", timeZone);
            jObject.put("startTime", confWillStart);
            jObject.put("endTime", confWillEnd);
            jObject.put("repeatType", schedule);
            jObject.put("repeatParams", days);
            jObject.put("repeatStopTime", duration);

            String resp = postRequest(appCredentialUrl, "video_conf_reservation_update", version, jObject);
            if (StringUtils3.isEmpty(resp)) {
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject response = JsonUtils.parseObject(resp);
            if (response == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            if (response.isNull("status")) {// 是否返回status
                apiResult.setStatus("1");
                return apiResult;
            }
            JSONObject response2 = new JSONObject();

            String responseStatus = JsonUtils.getString(response, "status");
            String responseDesc = JsonUtils.getString(response, "desc");
            String responseConfPass= JsonUtils.getString(response, "confPass");
            String responseReservationid = JsonUtils.getString(response, "reservationid");

            response2.put("confPass", responseConfPass);
            response2.put("reservationid", responseReservationid);

            apiResult.setObjects(new Object[]{response2});

            apiResult.setStatus(responseStatus);
            apiResult.setDescription(responseDesc);

        } catch (JSONException e) {
        }
        return apiResult;
    }

    // 修改视频直播预约
    public ApiResult updateVideoLive(String reserveId, String liveName, String liveAnchor,
            String liveStartTime, String liveEndTime, String liveIntro, String save) {
        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            jObject.put("id", "" + newRequestId());
            jObject.put("type", "videolive_reserve_update");
            jObject.put("action", "request");
            jObject.put("operatorUUID", AccountData.getInstance().getOnconUuid());
            jObject.put("reserveId", reserveId);
            jObject.put("liveName", liveName);
            jObject.put("liveAnchor", liveAnchor);
            jObject.put("liveStartTime", liveStartTime);
            jObject.put("liveEndTime", liveEndTime);
            jObject.put("liveIntro", liveIntro);
            jObject.put("save", save);

            String resp = postRequest(appCredentialUrl, "videolive_reserve_update", version, jObject);
            if (StringUtils3.isEmpty(resp)) {
                apiResult.setStatus("1");
                return apiResult;
            }

            JSONObject response = JsonUtils.parseObject(resp);
            if (response == null) {
                apiResult.setStatus("1");
                return apiResult;
            }
            if (response.isNull("status")) {// 是否返回status
                apiResult.setStatus("1");
                return apiResult;
            }

            String responseStatus = JsonUtils.getString(response, "status");
            String responseDesc = JsonUtils.getString(response, "desc");

            apiResult.setStatus(responseStatus);
            apiResult.setDescription(responseDesc);

        } catch (JSONException e) {
        }
        return apiResult;
    }
}
