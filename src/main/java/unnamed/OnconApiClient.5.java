package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.ConnectionsBgInfo;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.EducationInfo;
import com.ralreno.oncon.data.JobInfo;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.onloc.net.NetConnectMan;
import com.ralreno.onloc.receiver.LocationRule;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnconApiClient {

    public Context context;

    public BaseApi requestLogger;

    public String apiVersion = "1.0";

    public String altProtocolVersion = "1.1";

    public static String fileGroupPath = "/group1/M00/";

    public NetworkUtil apiHandler;

    public static String conferenceHost = "conference.im.chat-service.example";
    public static String imHost = "im.chat-service.example";
    public static String sipHost = "sip.chat-service.example";
    public static int sipPort = 5091;


    public static String appCredentialUrl = "https://jk.chat-service.example/chat-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";

    public static String tokenUrl = "http://testapi.chat-service.example/chat-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";

    /**
     * 获取公司列表
     */
    public ApiResult getCompanyList(String phoneNum) {
        JSONObject request = new JSONObject();
        ApiResult apires = new ApiResult();
        try {
            String version = AppConfig3.version;
            request.put("version", version);
            request.put("id", newRequestId());
            request.put("type", "get_company_list");
            request.put("action", "request");
            request.put("mobile", phoneNum);
            // This method sends AppConfig3.version as the protocol version instead of apiVersion,
            // and the same value goes into the body and into postRequest.
            String response = postRequest(appCredentialUrl, "get_company_list", version, request);
            // An empty response and an unparsable response both become status "1", so callers
            // cannot tell a network failure from a bad payload.
            if (StringUtils3.isEmpty(response)) {
                apires.setStatus("1");
                return apires;
            } else {
                JSONObject jsonObject = JsonUtils.parseObject(response);
                if (jsonObject == null) {
                    apires.setStatus("1");
                    return apires;
                }
                // Success is reported only when status is exactly "0". Any other value, or a
                // missing status, leaves the result at status "1" with no objs and no desc.
                if (jsonObject.has("status") && !jsonObject.isNull("status") && "0".equals(jsonObject.getString("status"))) {
                    apires.setStatus(jsonObject.getString("status"));
                    apires.setDesc(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                    String strList = jsonObject.has("list") ? jsonObject.getString("list") : "";
                    List<CompanyData> companyDataList = new ArrayList<>();
                    if (!TextUtils.isEmpty(strList)) {
                        JSONArray allListArray = JsonUtils.parseArray(strList);
                        if (allListArray != null && allListArray.length() > 0) {
                            boolean isPrimaryCompany = false;
                            for (int i = 0; i < allListArray.length(); i++) {
                                CompanyData companyData = new CompanyData();
                                JSONObject itemData = allListArray.getJSONObject(i);
                                // Every field read with getString here is required. One missing
                                // key in any item throws, the catch below discards it, and the
                                // result keeps whatever status had been set before, with no objs.
                                companyData.enterCode = itemData.getString("enter_code");
                                companyData.enterName = itemData.getString("enter_name");
                                companyData.enterEnname = itemData.getString("enter_engname");
                                companyData.enterAlias = itemData.getString("enter_alias");
                                companyData.auditStatus = itemData.getString("audit_status");
                                companyData.role = itemData.getString("role");
                                companyData.isprimary = itemData.getString("isprimary");
                                companyData.auth = itemData.getString("auth");
                                String eip_roleStr = itemData.has("eip_role") ? itemData.getString("eip_role") : "";
                                // isprimary is read with getString, so a missing key throws
                                // JSONException and the whole call returns with no list. Each
                                // primary entry overwrites the stored default enterprise code, so
                                // with several primaries the last one in the list wins.
                                if (companyData.isprimary.equals("1")) {
                                    // 修改默认企业
                                    isPrimaryCompany = true;
                                    MyApplication.getApplicationInstance().preferences.setDefaultEnterCode(companyData.enterCode);
                                    // The stored default name prefers the alias and uses the full
                                    // name only when the alias is empty.
                                    MyApplication.getApplicationInstance().preferences.setDefaultEnterName(TextUtils.isEmpty(companyData.enterAlias) ? companyData.enterName : companyData.enterAlias);
                                }

                                // eip_roleStr is "" when the key is absent, and
                                // eipRoleArray.length() is called with no null check, so this step
                                // relies on JsonUtils.parseArray returning a non-null array for
                                // that input.
                                JSONArray eipRoleArray = JsonUtils.parseArray(eip_roleStr);
                                if (eipRoleArray.length() > 0) {
                                    // Non-empty roles are joined with a trailing "@" after each
                                    // one. For example, ["a","","b"] becomes "a@b@". Empty roles
                                    // are skipped and leave no separator.
                                    StringBuffer sb = new StringBuffer();
                                    for (int k = 0; k < eipRoleArray.length(); k++) {
                                        String role = eipRoleArray.getString(k);
                                        if (!StringUtils3.isEmpty(role)) {
                                            sb.append(role);
                                            sb.append("@");
                                        }
                                    }
                                    companyData.eip_role = sb.toString();
                                } else {
                                    companyData.eip_role = "";
                                }
                                companyDataList.add(companyData);
                            }
                            // When no entry is marked primary, the default enterprise code is
                            // reset to "9999" so an earlier stored value does not remain.
                            if (!isPrimaryCompany) {
                                MyApplication.getApplicationInstance().preferences.setDefaultEnterCode("9999");
                            }
                            apires.setObjs(new Object[]{companyDataList});
                        } else {
                            // An empty or unparsable company list also resets the default code to
                            // "9999" and returns an empty list, not null, so callers can always
                            // read objs[0].
                            MyApplication.getApplicationInstance().preferences.setDefaultEnterCode("9999");
                            apires.setObjs(new Object[]{companyDataList});
                        }
                    } else {
                        MyApplication.getApplicationInstance().preferences.setDefaultEnterCode("9999");
                        apires.setObjs(new Object[]{companyDataList});
                    }

                } else {
                    apires.setStatus("1");
                }

            }
        } catch (JSONException e) {
        }

        return apires;
    }



    public ApiResult searchPersonLevel2(String pageSize, String rmid, String search, String cpage) {
        JSONObject request = new JSONObject();
        ApiResult apires = new ApiResult();
        try {
            request.put("version", apiVersion);
            request.put("id", newRequestId());
            request.put("type", "rm_person_level2_search");
            request.put("action", "request");
            request.put("mobile", AccountData.getInstance().getBindphonenumber());
            request.put("cpage", cpage);
            request.put("pagesize", pageSize);
            request.put("rmid", rmid);
            request.put("search", search);
            String response = postRequest(appCredentialUrl, "rm_person_level2_search", apiVersion, request);
            if (StringUtils3.isEmpty(response)) {
                apires.setStatus("1");
                return apires;
            } else {
                JSONObject jsonObject = JsonUtils.parseObject(response);
                if (jsonObject == null) {
                    apires.setStatus("1");
                    return apires;
                }
                if (jsonObject.isNull("status")) {
                    apires.setStatus("1");
                    return apires;
                }
                // Unlike getCompanyList, any non-null status is copied through unchanged. The list
                // is parsed whatever the status is, so objs can be set even for a non-zero status.
                apires.setStatus(jsonObject.getString("status"));
                apires.setDesc(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                String strList = jsonObject.has("list") ? jsonObject.getString("list") : "";
                if (!TextUtils.isEmpty(strList)) {
                    JSONArray allListArray = JsonUtils.parseArray(strList);
                    // When the list is missing or empty, objs is never set, so callers must check
                    // for it before reading objs[0].
                    if (allListArray != null && allListArray.length() > 0) {
                        List<ConnectionsInfo> list = new ArrayList<>();
                        for (int i = 0; i < allListArray.length(); i++) {
                            JSONObject itemData = allListArray.getJSONObject(i);
                            ConnectionsInfo connectionsInfo = new ConnectionsInfo();
                            // Each field falls back to "" when absent. A value that is present but
                            // JSON null still goes through getString.
                            connectionsInfo.rmid = itemData.has("rmid") ? itemData.getString("rmid") : "";
                            connectionsInfo.image = itemData.has("image") ? itemData.getString("image") : "";
                            connectionsInfo.name = itemData.has("name") ? itemData.getString("name") : "";
                            connectionsInfo.workinfo = itemData.has("workinfo") ? itemData.getString("workinfo") : "";
                            connectionsInfo.isoncon = itemData.has("isoncon") ? itemData.getString("isoncon") : "";
                            connectionsInfo.relationship = itemData.has("relationship") ? itemData.getString("relationship") : "";
                            connectionsInfo.intermobile = itemData.has("intermobile") ? itemData.getString("intermobile") : "";
                            list.add(connectionsInfo);
                        }
                        apires.setObjs(new Object[]{list});
                    }
                }
            }
        } catch (JSONException e) {
        }

        return apires;
    }


    /**
     * 卸载企业版程序
     *
     * @return 状态码，失败时为 null
     */
    public String uninstallApp(String enterCode, String empId, String mobile, String appId) {
        JSONObject request = new JSONObject();
        try {
            request.put("version", apiVersion);
            request.put("id", newRequestId());
            request.put("type", "m1_apps_uninstall");
            request.put("action", "request");
            request.put("enter_code", enterCode);
            request.put("emp_id", empId);
            request.put("mobile", mobile);
            // A JSONException during building is ignored, and a request with only some fields
            // filled in is still posted.
            request.put("app_id", appId);
        } catch (JSONException e) {
        }

        String response = postRequest(appCredentialUrl, "m1_apps_uninstall", apiVersion, request);
        if (StringUtils3.isEmpty(response)) {
            return null;
        } else {
            JSONObject jsonObject = JsonUtils.parseObject(response);
            if (jsonObject == null) {
                return null;
            }
            // null means no usable answer, whether the response was empty, unparsable or had no
            // status. Otherwise the raw status string is returned.
            if (jsonObject.isNull("status")) {
                return null;
            }
            return JsonUtils.getString(jsonObject, "status");
        }
    }


    /**
     * 设置是否处在定位状态
     *
     * @param simId
     * @param state 定位状态
     */
    public ApiResult setWhetherPositioning(String simId, String state) {

        String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=setWhetherPositioning";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", state);
            // The SIM id is normalized before sending. This endpoint takes a raw JSON string
            // through sendRequest rather than the versioned envelope used by postRequest.
            jsonObject.put("simId", StringUtils3.normalizeSimId(simId));
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        return sendRequest(url, jsonObject.toString());
    }

    /**
     * 获取最近的消息
     */
    public ApiResult downloadLatelyMsg() {
        JSONObject request = new JSONObject();
        ApiResult apires = new ApiResult();
        try {
            // This request uses protocol version "2.0" in both the body and the postRequest
            // argument. The two must match.
            request.put("version", "2.0");
            request.put("id", newRequestId());
            request.put("type", "download_lately_msg");
            request.put("action", "request");
            request.put("username", AccountData.getInstance().getBindphonenumber());
            request.put("resource", ChatMessageHelper.getResource());
            request.put("sessionId", AccountData.getInstance().getSessionId());
            String response = postRequest(appCredentialUrl, "download_lately_msg", "2.0", request);
            if (StringUtils3.isEmpty(response)) {
                apires.setStatus("1");
                return apires;
            } else {
                JSONObject jsonObject = JsonUtils.parseObject(response);
                if (jsonObject == null) {
                    apires.setStatus("1");
                    return apires;
                }
                // The raw response JSON is attached before the status check, so callers get it
                // even when status is missing.
                apires.setJson(jsonObject);

                if (jsonObject.isNull("status")) {
                    apires.setStatus("1");
                    return apires;
                }
                apires.setStatus(jsonObject.getString("status"));
                apires.setDesc(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                String strList = jsonObject.has("data") ? jsonObject.getString("data") : "";
                if (!TextUtils.isEmpty(strList)) {
                    // The array is built directly with the JSONArray constructor, so malformed
                    // data throws and is caught by the outer handler, which leaves objs unset.
                    JSONArray allListArray = new JSONArray(strList);
                    if (allListArray.length() > 0) {
                        List<MessageForTxtFile> list = new ArrayList<>();
                        for (int i = 0; i < allListArray.length(); i++) {
                            // A bad item is logged and skipped, so one malformed message does not
                            // drop the whole batch.
                            try {
                                MessageForTxtFile message = new MessageForTxtFile();
                                JSONObject itemData = allListArray.getJSONObject(i);
                                message.setTime(itemData.getString("sendTime"));
                                message.messageId = itemData.getString("msgId");
                                message.from = itemData.getString("sender");
                                message.to = itemData.getString("receiver");
                                message.body = itemData.getString("body");
                                list.add(message);
                            } catch (Throwable e) {
                                Log.printThrowable(e);
                                try {
                                    Log.e("download_lately_msg:" + allListArray.getString(i));
                                } catch (Throwable e2) {
                                    Log.printThrowable(e2);
                                }
                            }
                        }
                        // The list is sorted by MessageForTxtFile's natural ordering before it is
                        // returned. The server order is not kept.
                        Collections.sort(list);
                        apires.setObjs(new Object[]{list});
                    }
                }

            }

        } catch (JSONException je) {
            Log.printThrowable(je);
        } catch (Throwable throwable) {
            Log.printThrowable(throwable);
        }

        return apires;
    }

    /**
     * 获取常用联系人列表
     */
    public ApiResult getFrequentContacts(String pageSize, String pageNo) {
        JSONObject request = new JSONObject();
        ApiResult apires = new ApiResult();
        try {
            request.put("version", apiVersion);
            request.put("id", newRequestId());
            request.put("type", "get_frequent_contact");
            request.put("action", "request");
            request.put("mobile", AccountData.getInstance().getBindphonenumber());
            request.put("pagesize", pageSize);
            request.put("pageno", pageNo);
            String response = postRequest(appCredentialUrl, "get_frequent_contact", apiVersion, request);
            if (StringUtils3.isEmpty(response)) {
                apires.setStatus("1");
                return apires;
            } else {
                JSONObject jsonObject = JsonUtils.parseObject(response);
                if (jsonObject == null) {
                    apires.setStatus("1");
                    return apires;
                }
                if (jsonObject.isNull("status")) {
                    apires.setStatus("1");
                    return apires;
                }
                apires.setStatus(jsonObject.getString("status"));
                apires.setDesc(jsonObject.has("desc") ? jsonObject.getString("desc") : "");

                // user_mobile is read but not placed in the result.
                String user_mobile = jsonObject.has("user_mobile") ? jsonObject.getString("user_mobile") : "";
                String strList = jsonObject.has("frequent_contact_list") ? jsonObject.getString("frequent_contact_list") : "";
                // Whenever the key is present, objs is set, even to an empty list when parsing
                // yields no items. This differs from the search methods, which leave objs unset in
                // that case.
                if (!TextUtils.isEmpty(strList)) {
                    List<TopContactData> list = new ArrayList<>();
                    JSONArray allListArray = JsonUtils.parseArray(strList);
                    if (allListArray != null && allListArray.length() > 0) {
                        for (int i = 0; i < allListArray.length(); i++) {
                            JSONObject itemData = allListArray.getJSONObject(i);
                            TopContactData contactData = new TopContactData();
                            contactData.contact_name = itemData.has("contact_name") ? itemData.getString("contact_name") : "";
                            contactData.contact_mobile = itemData.has("contact_mobile") ? itemData.getString("contact_mobile") : "";
                            contactData.contact_desc = itemData.has("contact_desc") ? itemData.getString("contact_desc") : "";
                            contactData.header_img = itemData.has("header_img") ? itemData.getString("header_img") : "";
                            // The counters are kept as the strings the server sent, with "" when
                            // absent. They are not parsed as numbers.
                            contactData.call_times = itemData.has("call_times") ? itemData.getString("call_times") : "";//打电话次数
                            contactData.p2p_times = itemData.has("p2p_times") ? itemData.getString("p2p_times") : "";//p2p通信次数
                            contactData.email_times = itemData.has("email_times") ? itemData.getString("email_times") : "";//邮件次数
                            contactData.communication_times = itemData.has("communication_times") ? itemData.getString("communication_times") : "";//沟通总次数
                            contactData.update_time = itemData.has("update_time") ? itemData.getString("update_time") : "";
                            list.add(contactData);
                        }

                    }
                    apires.setObjs(new Object[]{list});
                }
            }

        } catch (JSONException e) {
        }
        return apires;
    }

    /**
     * 根据关键字查询一度人脉
     */
    public ApiResult searchPersonLevel1(String pageSize, String rmid, String search, String cpage) {
        JSONObject request = new JSONObject();
        ApiResult apires = new ApiResult();
        try {
            request.put("version", apiVersion);
            request.put("id", newRequestId());
            request.put("type", "rm_person_level1_search");
            request.put("action", "request");
            request.put("mobile", AccountData.getInstance().getBindphonenumber());
            request.put("cpage", cpage);
            request.put("pagesize", pageSize);
            request.put("rmid", rmid);
            request.put("search", search);
            String response = postRequest(appCredentialUrl, "rm_person_level1_search", apiVersion, request);
            if (StringUtils3.isEmpty(response)) {
                apires.setStatus("1");
                return apires;
            } else {
                JSONObject jsonObject = JsonUtils.parseObject(response);
                if (jsonObject == null) {
                    apires.setStatus("1");
                    return apires;
                }
                if (jsonObject.isNull("status")) {
                    apires.setStatus("1");
                    return apires;
                }
                apires.setStatus(jsonObject.getString("status"));
                apires.setDesc(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                String strList = jsonObject.has("list") ? jsonObject.getString("list") : "";
                if (!TextUtils.isEmpty(strList)) {
                    JSONArray allListArray = JsonUtils.parseArray(strList);
                    if (allListArray != null && allListArray.length() > 0) {
                        List<ConnectionsInfo> list = new ArrayList<>();
                        for (int i = 0; i < allListArray.length(); i++) {
                            JSONObject itemData = allListArray.getJSONObject(i);
                            ConnectionsInfo connectionsInfo = new ConnectionsInfo();
                            connectionsInfo.rmid = itemData.has("rmid") ? itemData.getString("rmid") : "";
                            connectionsInfo.image = itemData.has("image") ? itemData.getString("image") : "";
                            connectionsInfo.name = itemData.has("name") ? itemData.getString("name") : "";
                            connectionsInfo.workinfo = itemData.has("workinfo") ? itemData.getString("workinfo") : "";
                            connectionsInfo.isoncon = itemData.has("isoncon") ? itemData.getString("isoncon") : "";
                            connectionsInfo.relationship = itemData.has("relationship") ? itemData.getString("relationship") : "";
                            // The level-1 search reads an extra "friends" field that the level-2
                            // search does not read.
                            connectionsInfo.friends = itemData.has("friends") ? itemData.getString("friends") : "";
                            connectionsInfo.intermobile = itemData.has("intermobile") ? itemData.getString("intermobile") : "";
                            list.add(connectionsInfo);
                        }
                        apires.setObjs(new Object[]{list});
                    }
                }
            }

        } catch (JSONException e) {
        }
        return apires;
    }


    /**
     * 视频直播-添加视频直播预约
     */
    public ApiResult addVideoLiveReservation(String liveName,
                                             String liveAnchor,
                                             String liveStartTime,
                                             String liveEndTime,
                                             String liveIntro,
                                             String save) {
        JSONObject request = new JSONObject();
        ApiResult res = new ApiResult();
        try {
            request.put("version", apiVersion);
            // The id is sent as a string here, while the other requests put it in as returned by
            // newRequestId().
            request.put("id", newRequestId() + ""); // 注意ID类型
            request.put("type", "videolive_reserve_add");
            request.put("action", "request");
            request.put("operatorUUID", AccountData.getInstance().getOnconUuid());
            request.put("liveName", liveName);
            request.put("liveAnchor", liveAnchor);
            request.put("liveStartTime", liveStartTime);
            request.put("liveEndTime", liveEndTime);
            request.put("liveIntro", liveIntro);
            request.put("save", save);
            String response = postRequest(appCredentialUrl, "videolive_reserve_add", apiVersion, request);
            if (StringUtils3.isEmpty(response)) {
                res.setStatus("1");
                return res;
            } else {
                JSONObject jsonObject = JsonUtils.parseObject(response);
                if (jsonObject == null) {
                    res.setStatus("1");
                    return res;
                }
                if (jsonObject.isNull("status")) {
                    res.setStatus("1");
                    return res;
                }
                String status = JsonUtils.getString(jsonObject, "status");
                String desc = JsonUtils.getString(jsonObject, "desc");
                // JsonUtils.getString is used here, so missing desc or reserveId fields take
                // whatever that helper returns instead of throwing.
                String reserveId = JsonUtils.getString(jsonObject, "reserveId");
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("reserveId", reserveId);
                // The reserve id is wrapped in a new JSONObject under "reserveId", and it is set
                // even when the status signals failure.
                res.setObjs(new Object[]{jsonObject1});
                res.setStatus(status);
                res.setDesc(desc);
            }
        } catch (JSONException e) {
        }
        return res;
    }


    /**
     * 获取人物背景
     */
    public ApiResult getPersonBackground(String onconuuid) {
        JSONObject request = new JSONObject();
        ApiResult apires = new ApiResult();
        try {
            request.put("version", apiVersion);
            request.put("id", newRequestId());
            request.put("type", "rm_person_background");
            request.put("action", "request");
            // The uuid parameter is sent under the "mobile" key.
            request.put("mobile", onconuuid);
            String response = postRequest(appCredentialUrl, "rm_person_background", apiVersion, request);
            if (StringUtils3.isEmpty(response)) {
                apires.setStatus("1");
                return apires;
            } else {
                JSONObject jsonObject = JsonUtils.parseObject(response);
                if (jsonObject == null) {
                    apires.setStatus("1");
                    return apires;
                }
                if (jsonObject.isNull("status")) {
                    apires.setStatus("1");
                    return apires;
                }
                apires.setStatus(jsonObject.getString("status"));
                apires.setDesc(jsonObject.has("desc") ? jsonObject.getString("desc") : "");

                // bgInfo is always returned on a status response. Its job and education lists stay
                // empty when the matching arrays are absent.
                ConnectionsBgInfo bgInfo = new ConnectionsBgInfo();
                String joblist = jsonObject.has("joblist") ? jsonObject.getString("joblist") : "";
                if (!TextUtils.isEmpty(joblist)) {
                    JSONArray allJobListArray = JsonUtils.parseArray(joblist);
                    if (allJobListArray != null && allJobListArray.length() > 0) {
                        for (int i = 0; i < allJobListArray.length(); i++) {
                            JSONObject itemData = allJobListArray.getJSONObject(i);
                            JobInfo info = new JobInfo();
                            info.company = itemData.has("company") ? itemData.getString("company") : "";
                            info.time = itemData.has("time") ? itemData.getString("time") : "";
                            info.jobtitle = itemData.has("jobtitle") ? itemData.getString("jobtitle") : "";
                            info.jobdesc = itemData.has("jobdesc") ? itemData.getString("jobdesc") : "";
                            bgInfo.jobBgInfoList.add(info);
                        }

                    }
                }
                String edulist = jsonObject.has("edulist") ? jsonObject.getString("edulist") : "";
                if (!TextUtils.isEmpty(edulist)) {
                    JSONArray allEduListArray = JsonUtils.parseArray(edulist);
                    if (allEduListArray != null && allEduListArray.length() > 0) {
                        for (int i = 0; i < allEduListArray.length(); i++) {
                            JSONObject itemData = allEduListArray.getJSONObject(i);
                            EducationInfo info = new EducationInfo();
                            info.school = itemData.has("school") ? itemData.getString("school") : "";
                            info.major = itemData.has("major") ? itemData.getString("major") : "";
                            info.degree = itemData.has("degree") ? itemData.getString("degree") : "";
                            info.edudesc = itemData.has("edudesc") ? itemData.getString("edudesc") : "";
                            info.edutime = itemData.has("edutime") ? itemData.getString("edutime") : "";
                            bgInfo.eduBgInfoList.add(info);
                        }
                    }
                }

                apires.setObjs(new Object[]{bgInfo});
            }

        } catch (JSONException e) {
        }
        return apires;
    }


    /**
     * 根据IMEI获取定位规则
     */
    public ApiResult getLocationRule() {
        String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=locationRuleGetByImei";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imei", DeviceUtils.getImei(context));
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        ApiResult res = sendRequest(url, jsonObject.toString());
        // This endpoint signals success with status "1", unlike the postRequest calls above, where
        // "1" marks failure.
        if (res != null && "1".equals(res.getStatus())) {
            try {
                // The payload is expected to be a string shaped like
                // {"response":{"locationRuleGetByImei":[...]}}. Any other shape is caught and
                // leaves res without objs.
                String jstr = (String) res.getData();
                JSONObject jsonObject1 = new JSONObject(jstr);
                JSONObject jsonObject2 = jsonObject1.getJSONObject("response");
                JSONArray array = jsonObject2.getJSONArray("locationRuleGetByImei");
                if (array != null && array.length() > 0) {
                    LocationRule locationRule = new LocationRule();
                    // The whole array is kept as a string, but only the first rule is parsed into
                    // fields.
                    locationRule.setLocationRuleStr(array.toString());
                    JSONObject json = array.getJSONObject(0);
                    locationRule.parseFromJsonStr(json.toString());
                    res.setObjs(new Object[]{locationRule});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}
