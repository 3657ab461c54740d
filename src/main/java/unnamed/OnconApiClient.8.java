package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AddressData;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.data.SMSTemplateData;
import com.ralreno.oncon.data.UserInfoData;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the service's JSON-over-POST endpoints. Every request method builds a body with
 * "version", "id", "type" and "action", posts it to appCredentialUrl, and maps the reply into an
 * ApiResult whose status is "1" when the reply is empty, unparsable or has no "status" field.
 */
public class OnconApiClient {

    /**
     * Template URL shared by every call. The ${NAME}, ${VERSION} and ${SECURITY} placeholders are
     * left as they are here, and the access_token query value is empty in this string; each call
     * passes the method name and apiVersion to postRequest next to it.
     */
    public static String appCredentialUrl =
            "https://api.example/oncon-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
    public static String fileGroupPath = "/group1/M00/";
    /**
     * Sent as "version" in every request body and passed to postRequest, so changing it changes
     * what every endpoint sees.
     */
    public String apiVersion = "1.0";
    public HttpClient2 httpClient;
    public Context context;
    public static int sipPort = 5091;
    /**
     * 删除用工作经历
     * @param param_jid
     * @return
     */
    public ApiResult deleteAccountJob(String param_jid){

        JSONObject json_params = new JSONObject();
        // 返回值
        ApiResult apiResult = new ApiResult();

        try {
            // API版本号
            json_params.put("version", apiVersion);
            // 消息ID
            json_params.put("id", newRequestId());
            // 实现方法名
            json_params.put("type", "account_job_delete");
            //固定请求
            json_params.put("action", "request");
            //唯一标识
            json_params.put("jid", param_jid);
            // The method name passed here must match the "type" field put into the body above;
            // both are "account_job_delete".
            String responseString = postRequest(appCredentialUrl, "account_job_delete", apiVersion, json_params);

            // 判断返回值是否为空
            if(StringUtils3.isEmpty(responseString)){
                // 请求失败
                apiResult.setStatus( "1");
            } else {
                // JSON数据转换为JSONObject
                JSONObject jsonResponse = JsonUtils.parseObject(responseString);

                // 判断返回值
                if (jsonResponse == null) {
                    // 格式错误
                    apiResult.setStatus("1");
                } else if (jsonResponse.isNull("status")){
                    // 返回值中没有status项
                    apiResult.setStatus("1");
                } else {
                    // 状态码
                    apiResult.setStatus(jsonResponse.getString("status"));
                    // 描述
                    apiResult.setDescription((jsonResponse.has("desc") ? jsonResponse
                            .getString("desc") : ""));

                    //唯一标识
                    Object[] arrayList = new Object[1];
                    // Returns the "jid" echoed by the server as the only object, or "" when the
                    // reply has no such field.
                    arrayList[0] = jsonResponse.has("jid") ? jsonResponse.getString("jid") : "";
                    apiResult.setObjects(arrayList);

                }
            }
        } catch (JSONException e) {

        }

        return apiResult;

    }

    /**
     * 编辑用户的教育经历
     * @param param_eduExperienceData
     * @return
     */
    public ApiResult updateAccountEdu(EduExperienceData param_eduExperienceData){

        JSONObject json_params = new JSONObject();
        // 返回值
        ApiResult apiResult = new ApiResult();

        try {
            // API版本号
            json_params.put("version", apiVersion);
            // 消息ID
            json_params.put("id", newRequestId());
            // 实现方法名
            json_params.put("type", "account_edu_update");
            //固定请求
            json_params.put("action", "request");
            //手机号码
            json_params.put("mobile", AccountData.getInstance().getBindphonenumber());
            //唯一标识
            json_params.put("eid", param_eduExperienceData.expid);
            //学校名称
            json_params.put("school",param_eduExperienceData.school);
            //教育专业
            json_params.put("major",param_eduExperienceData.speciality);
            //学位
            json_params.put("degree",param_eduExperienceData.record);
            //持续时间
            json_params.put("time",param_eduExperienceData.time);
            //描述
            json_params.put("desc",param_eduExperienceData.description);
            String responseString = postRequest(appCredentialUrl, "account_edu_update", apiVersion, json_params);

            // 判断返回值是否为空
            if(StringUtils3.isEmpty(responseString)){
                // 请求失败
                apiResult.setStatus( "1");
            } else {
                // JSON数据转换为JSONObject
                JSONObject jsonResponse = JsonUtils.parseObject(responseString);

                // 判断返回值
                if (jsonResponse == null) {
                    // 格式错误
                    apiResult.setStatus("1");
                } else if (jsonResponse.isNull("status")){
                    // 返回值中没有status项
                    apiResult.setStatus("1");
                } else {
                    // 状态码
                    apiResult.setStatus(jsonResponse.getString("status"));
                    // 描述
                    apiResult.setDescription((jsonResponse.has("desc") ? jsonResponse
                            .getString("desc") : ""));

                    //唯一标识
                    Object[] arrayList = new Object[1];
                    // Returns the "eid" from the reply, or "" when it is missing, in the same way
                    // as the job delete call.
                    arrayList[0] = jsonResponse.has("eid") ? jsonResponse.getString("eid") : "";
                    apiResult.setObjects(arrayList);

                }
            }
        } catch (JSONException e) {

        }

        return apiResult;

    }
    /**
     * 添加APP意见
     * @param enterCode
     * @param appId
     * @param content
     * @param grade
     * @param isAnonymous
     * @return
     */
    public ApiResult addAppsDiscuss(String enterCode,String appId,String appVersion,String content,int grade,int isAnonymous){
        JSONObject json_params = new JSONObject();
        // 返回值
        ApiResult apiResult = new ApiResult();
        try {
            // API版本号
            json_params.put("version", apiVersion);
            // 消息ID
            json_params.put("id", newRequestId());
            // 实现方法名
            json_params.put("type", "add_apps_discuss");
            //固定请求
            json_params.put("action", "request");
            //企业号
            json_params.put("enter_code", enterCode);
            //移动号码
            json_params.put("mobile", AccountData.getInstance().getBindphonenumber());
            //应用ID
            json_params.put("appid", appId);
            //这个是版本号
            json_params.put("app_version", appVersion);
            //评论文字
            json_params.put("content",content);
            //评分
            json_params.put("grade",grade);
            //是否匿名
            json_params.put("isanonymous",isAnonymous);
            String responseString = postRequest(appCredentialUrl, "add_apps_discuss", apiVersion, json_params);

            // 判断返回值是否为空
            if(StringUtils3.isEmpty(responseString)){
                // 请求失败
                apiResult.setStatus( "1");
            } else {
                // JSON数据转换为JSONObject
                JSONObject jsonResponse = JsonUtils.parseObject(responseString);

                // 判断返回值
                if (jsonResponse == null) {
                    // 格式错误
                    apiResult.setStatus("1");
                } else if (jsonResponse.isNull("status")){
                    // 返回值中没有status项
                    apiResult.setStatus("1");
                } else {
                    // 状态码
                    apiResult.setStatus(jsonResponse.getString("status"));
                    // 描述
                    apiResult.setDescription((jsonResponse.has("desc") ? jsonResponse
                            .getString("desc") : ""));
                }
            }
        } catch (JSONException e) {
            // Unlike the methods before it, this one sets status "1" when parsing the reply fails.
            apiResult.setStatus( "1");
        }
        return apiResult;
    }

    /**
     *
     * @Title getAppDetail
     * @Description 获取APP详情
     * @param enterCode
     * @param app
     * @return
     */
    public ApiResult getAppDetail(String enterCode, PersonAppData app) {

        JSONObject json_params = new JSONObject();
        // 返回值
        ApiResult apiResult = new ApiResult();

        try {
            // API版本号
            json_params.put("version", apiVersion);
            // 消息ID
            json_params.put("id", newRequestId());
            // 实现方法名
            json_params.put("type", "get_app_detail");
            // 固定请求
            json_params.put("action", "request");
            // 实现方法需要的参数值
            // 企业号
            json_params.put("enter_code", enterCode);
            //应用ID
            json_params.put("app_id", app.app_id);
            String responseString = postRequest(appCredentialUrl, "get_app_detail", apiVersion, json_params);

            // 判断返回值是否为空
            if(StringUtils3.isEmpty(responseString)){
                // 请求失败
                apiResult.setStatus( "1");
            } else {
                // JSON数据转换为JSONObject
                JSONObject jsonResponse = JsonUtils.parseObject(responseString);
                // 判断返回值
                if (jsonResponse == null) {
                    // 格式错误
                    apiResult.setStatus("1");
                } else if (jsonResponse.isNull("status")){
                    // 返回值中没有status项
                    apiResult.setStatus("1");
                } else {
                    // Here only a status of "1" counts as failure, and any other value, including
                    // one that is not "0", is normalized to "0". The comparison is on the raw JSON
                    // value, so a numeric 1 does not equal the string "1" and falls into the
                    // success branch.
                    if ("1".equals(jsonResponse.get("status"))) {
                        // 有status项
                        // 状态值
                        apiResult.setStatus("1");
                    } else {
                        // 状态码
                        apiResult.setStatus( "0");

                        //appId
                        app.app_id = jsonResponse.getString("app_id");
                        //openId
                        app.openid = jsonResponse.isNull("openid")? "" : jsonResponse.getString("openid");
                        //应用key
                        app.app_transact_key = jsonResponse.isNull("appkey")? "" : jsonResponse.getString("appkey");
                        //APP应用的标题图片
                        app.app_logo_url = jsonResponse.isNull("logo")? "" : jsonResponse.getString("logo");
                        //platform
                        app.platform = jsonResponse.isNull("platform")? "" : jsonResponse.getString("platform");
                        //下载地址
                        app.app_load_url = jsonResponse.isNull("load_url")? "" : jsonResponse.getString("load_url");
                        app.app_install_url = jsonResponse.isNull("install_url")? "" : jsonResponse.getString("install_url");
                        app.required = jsonResponse.isNull("required")? "" : jsonResponse.getString("required");
                        //copyright
                        app.copyright = jsonResponse.isNull("copyright")? "" : jsonResponse.getString("copyright");
                        //应用的名字
                        app.app_name = jsonResponse.isNull("app_name")? "" : jsonResponse.getString("app_name");
                        //APP介绍
                        app.app_desc = jsonResponse.isNull("app_desc")? "" : jsonResponse.getString("app_desc");
                        //level
                        app.app_level = jsonResponse.isNull("app_level")? "" : jsonResponse.getString("app_level");
                        //是否推荐
                        app.recommend = jsonResponse.isNull("recommend")? "" : jsonResponse.getString("recommend");

                        app.app_packagename = jsonResponse.isNull("packagename")? "" : jsonResponse.getString("packagename");
                        app.lang = jsonResponse.isNull("lang")? "" : jsonResponse.getString("lang");
                        app.fee_type = jsonResponse.isNull("fee_type")? "" : jsonResponse.getString("fee_type");
                        app.remark = jsonResponse.isNull("remark")? "" : jsonResponse.getString("remark");
                        app.startDate = jsonResponse.isNull("startDate")? "" : jsonResponse.getString("startDate");
                        app.endDate = jsonResponse.isNull("endDate")? "" : jsonResponse.getString("endDate");
                        app.price = jsonResponse.isNull("price")? "" : jsonResponse.getString("price");
                        app.price_suf = jsonResponse.isNull("price_suf")? "" : jsonResponse.getString("price_suf");
                        app.pricetype = jsonResponse.isNull("pricetype")? "" : jsonResponse.getString("pricetype");
                        app.app_version = jsonResponse.isNull("app_version")? "" : jsonResponse.getString("app_version");
                        app.orderNum = jsonResponse.isNull("orderNum")? "" : jsonResponse.getString("orderNum");
                        //下载次数
                        app.download_times = jsonResponse.isNull("download_times") ? "" : jsonResponse.getString("download_times");
                        //评分
                        app.grade = jsonResponse.isNull("grade") ? "" : jsonResponse.getString("grade");
                        //区域化
                        app.region = jsonResponse.isNull("region") ? "" : jsonResponse.getString("region");
                        //这个就是体积大小
                        app.app_size = jsonResponse.isNull("appSize") ? "" : jsonResponse.getString("appSize");
                        //应用跟新的时间
                        app.update_time = jsonResponse.isNull("update_time") ? "" : jsonResponse.getString("update_time");
                        //开发者ID
                        app.developer = jsonResponse.isNull("developer") ? "" : jsonResponse.getString("developer");
                        //developerName
                        app.developername = jsonResponse.isNull("developername") ? "" : jsonResponse.getString("developername");
                        //应用的分类
                        app.app_class = jsonResponse.isNull("app_class") ? "" : jsonResponse.getString("app_class");
                        //年龄限制
                        app.age_limit = jsonResponse.isNull("age_limit") ? "" : jsonResponse.getString("age_limit");
                        //兼容性
                        app.compatibility = jsonResponse.isNull("compatibility") ? "" : jsonResponse.getString("compatibility");
                        //家庭共享
                        app.family_share = jsonResponse.isNull("family_share") ? "" : jsonResponse.getString("family_share");
                        //开发者的URL
                        app.developer_url = jsonResponse.isNull("developer_url") ? "" : jsonResponse.getString("developer_url");
                        //包类型
                        app.package_type = jsonResponse.isNull("package_type") ? "0" : jsonResponse.getString("package_type");
                        //持续时间
                        app.duration = jsonResponse.isNull("duration") ? "" : jsonResponse.getString("duration");


                        // "screenimglist" is required. If it is missing, getJSONArray throws, and
                        // the app is left partly filled with status "1".
                        JSONArray screenImgList = jsonResponse.getJSONArray("screenimglist");
                        // Entries are appended to app.screenImgs without clearing it first, so
                        // calling this twice on the same object duplicates the screenshots. Each
                        // entry is a pair of {id, url}.
                        if(screenImgList.length()>0){
                            for(int i=0;i<screenImgList.length();i++){
                                JSONObject appScreenImageObject = screenImgList.getJSONObject(i);
                                String[] s = new String[2];
                                s[0] = appScreenImageObject.getString("screenimgid");
                                s[1] = appScreenImageObject.getString("screenimgurl");
                                app.screenImgs.add(s);
                            }
                        }

                        Object[] arrayList = new Object[1];
                        arrayList[0] = app;
                        apiResult.setObjects(arrayList);
                    }
                }
            }
        } catch (JSONException e) {
            // 报错JSON格式错误
            apiResult.setStatus( "1");
        }

        return apiResult;
    }
    /**
     * 开通或关闭业务
     * @param mobile
     * @param busis
     * @return
     */
    public ApiResult putBusiOpen(String mobile, Map<String, String> busis) {
        JSONObject jsonParams = new JSONObject();
        // 返回值
        ApiResult apiResult = new ApiResult();

        try {
            // API版本号
            jsonParams.put("version", apiVersion);
            // 消息ID
            jsonParams.put("id", newRequestId());
            // 实现方法名
            jsonParams.put("type", "put_busi_open");
            // 固定请求
            jsonParams.put("action", "request");
            // 实现方法需要的参数值
            // 号码
            jsonParams.put("mobile", mobile);

            if(busis!=null && busis.size()>0){
                // 服务
                JSONArray jsonBusis = new JSONArray();
                // The keys are copied to a list so that each code and its value can be read by
                // index. The order in the request follows the map's key iteration order.
                List<String> busiList = new ArrayList<String>();
                busiList.addAll(busis.keySet());
                for(int i=0;i<busiList.size();i++){
                    JSONObject busiObject = new JSONObject();
                    // 服务编码
                    busiObject.put("code", busiList.get(i));
                    // 服务开通状态
                    busiObject.put("open", busis.get(busiList.get(i)));
                    jsonBusis.put(busiObject);
                }
                jsonParams.put("busilist", jsonBusis);
            }
            String responseString = postRequest(appCredentialUrl, "put_busi_open", apiVersion, jsonParams);

            // 判断返回值是否为空
            if(StringUtils3.isEmpty(responseString)){
                // 请求失败
                apiResult.setStatus( "1");
            } else {
                // JSON数据转换为JSONObject
                JSONObject jsonResponse = JsonUtils.parseObject(responseString);

                // 判断返回值
                if (jsonResponse == null) {
                    // 格式错误
                    apiResult.setStatus("1");
                } else if (jsonResponse.isNull("status")){
                    // 返回值中没有status项
                    apiResult.setStatus("1");
                } else {
                    // 状态码
                    apiResult.setStatus(jsonResponse.getString("status"));
                    // 描述
                    apiResult.setDescription((jsonResponse.has("desc") ? jsonResponse
                            .getString("desc") : ""));
                }
            }
        } catch (JSONException e) {
            // 格式错误
        }

        return apiResult;
    }
    /**
     * 获取和查询用户资料
     * @param mobile 号码
     * @return
     */
    public ApiResult getUserInfo(String... mobile) {

        JSONObject json_params = new JSONObject();
        // 返回值
        ApiResult apiResult = new ApiResult();

        String user_mobile = "";
        // A caller can pass an explicit null array through the varargs, and it falls back to the
        // bound number just like an empty call does.
        if(mobile!=null && mobile.length>0){
            // 查询指定号码用户资料
            user_mobile = mobile[0];
        } else {
            // 登陆用户
            user_mobile = AccountData.getInstance().getBindphonenumber();
        }

        try {
            // API版本号
            json_params.put("version", apiVersion);
            // 消息ID
            json_params.put("id", newRequestId());
            // 实现方法名
            json_params.put("type", "userinfo_get");
            // 固定请求
            json_params.put("action", "request");
            // 实现方法需要的参数值
            // 手机号码
            json_params.put("mobile", user_mobile);

            String responseString = postRequest(appCredentialUrl, "userinfo_get", apiVersion, json_params);

            // 判断返回值是否为空
            if(StringUtils3.isEmpty(responseString)){
                // 请求失败
                apiResult.setStatus("1");
            } else {
                // JSON数据转换为JSONObject
                JSONObject jsonResponse = JsonUtils.parseObject(responseString);

                // 判断返回值
                if (jsonResponse == null) {
                    // 格式错误
                    apiResult.setStatus("1");
                } else if (jsonResponse.isNull("status")){
                    // 返回值中没有status项
                    apiResult.setStatus("1");
                } else {
                    // 状态码
                    apiResult.setStatus(jsonResponse.getString("status"));
                    // 描述
                    apiResult.setDescription((jsonResponse.has("desc") ? jsonResponse
                            .getString("desc") : ""));

                    // A UserInfoData is attached whatever the status value is, as long as a status
                    // is present. Missing fields become "".
                    UserInfoData userInfoData = new UserInfoData();
                    userInfoData.sex = jsonResponse.has("sex") ? jsonResponse.getString("sex") : "";

                    userInfoData.district = jsonResponse.has("district") ? jsonResponse.getString("district") : "";
                    userInfoData.district_zh_cn = jsonResponse.has("district_zh_cn") ? jsonResponse.getString("district_zh_cn") : "";
                    userInfoData.district_en = jsonResponse.has("district_en") ? jsonResponse.getString("district_en") : "";
                    Object[] arrayList = new Object[1];
                    arrayList[0] = userInfoData;
                    apiResult.setObjects(arrayList);
                }
            }
        } catch (JSONException e) {
            // 格式错误

        }

        return apiResult;

    }

    /**
     * 新增收货地址
     * @param addressData
     * @return
     */
    public ApiResult addShippingAddress(AddressData addressData) {
        JSONObject jsonParams = new JSONObject();
        // 返回值
        ApiResult apiResult = new ApiResult();

        try {
            // API版本号
            jsonParams.put("version", apiVersion);
            // 消息ID
            jsonParams.put("id", newRequestId());
            // 实现方法名
            jsonParams.put("type", "shippingaddress_add");
            // 固定请求
            jsonParams.put("action", "request");
            // 实现方法需要的参数值
            // 会员ID
            jsonParams.put("member", AccountData.getInstance().getBindphonenumber());
            // 地址
            jsonParams.put("address", addressData.address);
            // 区域
            jsonParams.put("district", addressData.district);
            // 收件人名
            jsonParams.put("name", addressData.name);
            // 邮编
            jsonParams.put("postcode", addressData.postcode);
            // 收件人号码
            jsonParams.put("mobile", addressData.mobile);
            // 收件人固话
            jsonParams.put("telephone", TextUtils.isEmpty(addressData.telephone) ? "" : addressData.telephone);

            String responseString = postRequest(appCredentialUrl, "shippingaddress_add", apiVersion, jsonParams);

            // 判断返回值是否为空
            if(StringUtils3.isEmpty(responseString)){
                // 请求失败
                apiResult.setStatus( "1");
            } else {
                // JSON数据转换为JSONObject
                JSONObject jsonResponse = JsonUtils.parseObject(responseString);

                // 判断返回值
                if (jsonResponse == null) {
                    // 格式错误
                    apiResult.setStatus("1");
                } else if (jsonResponse.isNull("status")){
                    // 返回值中没有status项
                    apiResult.setStatus("1");
                } else {
                    // 状态码
                    apiResult.setStatus(jsonResponse.getString("status"));
                    // 描述
                    apiResult.setDescription((jsonResponse.has("desc") ? jsonResponse
                            .getString("desc") : ""));

                }
            }
        } catch (JSONException e) {
            // 格式错误

        }

        return apiResult;
    }
    /**
     * 终端确定邀请短信模板
     * @param enterCode
     * @param tempType
     * @return
     */
    public ApiResult getAppTemplateInfo(String enterCode, int tempType) {
        JSONObject json_params = new JSONObject();
        // 返回值
        ApiResult apiResult = new ApiResult();

        try {
            // API版本号
            json_params.put("version", apiVersion);
            // 消息ID
            json_params.put("id", newRequestId());
            // 实现方法名
            json_params.put("type", "get_app_template_info");
            // 固定请求
            json_params.put("action", "request");
            // 实现方法需要的参数值
            // 企业号
            json_params.put("entercode", enterCode);
            // 模板类型
            json_params.put("temp_type", tempType);
            // The language is fixed, so the template always comes back in that one language
            // whatever the device locale is.
            json_params.put("lang", "zh-cn");
            // 应用ID
            json_params.put("appid", AppConfig.appId);

            String responseString = postRequest(appCredentialUrl, "get_app_template_info", apiVersion, json_params);

            // 判断返回值是否为空
            if(StringUtils3.isEmpty(responseString)){
                // 请求失败
                apiResult.setStatus( "1");
            } else {
                // JSON数据转换为JSONObject
                JSONObject jsonResponse = JsonUtils.parseObject(responseString);

                // 判断返回值
                if (jsonResponse == null) {
                    // 格式错误
                    apiResult.setStatus("1");
                } else if (jsonResponse.isNull("status")){
                    // 返回值中没有status项
                    apiResult.setStatus("1");
                } else {
                    // 状态码
                    apiResult.setStatus(jsonResponse.getString("status"));
                    // 描述
                    apiResult.setDescription((jsonResponse.has("desc") ? jsonResponse
                            .getString("desc") : ""));

                    // text, href and img arrive Base64-encoded and are decoded here. The decoded
                    // bytes are turned into a String with the platform default charset. A
                    // malformed Base64 value makes Base64.decode throw IllegalArgumentException,
                    // which the catch does not handle.
                    SMSTemplateData sMSTemplateData = new SMSTemplateData();
                    sMSTemplateData.text = jsonResponse.has("text") ? new String(Base64.decode(jsonResponse.getString("text"), Base64.DEFAULT)) : "";
                    sMSTemplateData.href = jsonResponse.has("href") ? new String(Base64.decode(jsonResponse.getString("href"), Base64.DEFAULT)) : "";
                    sMSTemplateData.img = jsonResponse.has("img") ? new String(Base64.decode(jsonResponse.getString("img"), Base64.DEFAULT)) : "";

                    Object[] arrayList = new Object[1];
                    arrayList[0] = sMSTemplateData;
                    apiResult.setObjects(arrayList);
                }
            }
        } catch (JSONException e) {
            // 格式错误

        }

        return apiResult;
    }
    /**
     * 根据搜索条件获取符合条件的2度人脉
     * @param size
     * @param rmid
     * @param jsonArray
     * @param page
     * @return
     */
    public ApiResult listLevel2Connections(String size,String rmid, JSONArray jsonArray, String page) {
        JSONObject jsonObject = new JSONObject();

        ApiResult apiResult = new ApiResult();
        try {
            // API版本号
            jsonObject.put("version", apiVersion);
            // 消息ID
            jsonObject.put("id", newRequestId());
            // 实现方法名
            jsonObject.put("type", "rm_person_level2_list");
            // 固定请求
            jsonObject.put("action", "request");
            // 应用ID
            jsonObject.put("appid", AppConfig.appId);
            // 企业号
            jsonObject.put("entercode", StringUtils3.nullToEmpty(MyApplication.getApplicationInstance().preferences.getEnterCode()));
            // 手机号码
            jsonObject.put("mobile",  AccountData.getInstance().getBindphonenumber());
            //当前页数
            jsonObject.put("cpage", page);
            //查询结果每页的记录条数
            jsonObject.put("pagesize", size);
            //关联人id
            jsonObject.put("rmid",rmid);
            jsonObject.put("search",jsonArray);

            String responseString = postRequest(appCredentialUrl, "rm_person_level2_list", apiVersion, jsonObject);

            // 判断返回值是否为空
            if(StringUtils3.isEmpty(responseString)){
                // 请求失败
                apiResult.setStatus("1");
            } else {
                // JSON数据转换为JSONObject
                JSONObject jsonResponse = JsonUtils.parseObject(responseString);

                // 判断返回值
                if (jsonResponse == null) {
                    // 格式错误
                    apiResult.setStatus("1");
                } else if (jsonResponse.isNull("status")){
                    // 返回值中没有status项
                    apiResult.setStatus("1");
                } else {

                    // 状态码
                    apiResult.setStatus(jsonResponse.getString("status"));
                    // 描述
                    apiResult.setDescription((jsonResponse.has("desc") ? jsonResponse
                            .getString("desc") : ""));

                    // "list" is read as a string and parsed again, so it can arrive either as a
                    // JSON string holding an array or as an array, which getString turns into
                    // text.
                    String strlist = jsonResponse.has("list") ? jsonResponse
                            .getString("list") : "";

                    if(!TextUtils.isEmpty(strlist)){

                        JSONArray jsonarray = JsonUtils.parseArray(strlist);
                        // Objects are set only when the list has at least one entry. For an empty
                        // or missing list, getObjects stays as the new ApiResult left it, even
                        // though the status may be success.
                        if(jsonarray!=null&&jsonarray.length()>0){
                            List<ConnectionsInfo> list = new ArrayList<ConnectionsInfo>();
                            // 有数据
                            for(int i=0;i<jsonarray.length();i++){
                                JSONObject jobj = jsonarray.getJSONObject(i);
                                ConnectionsInfo connectionsInfo = new ConnectionsInfo();

                                connectionsInfo.rmid = jobj.has("rmid") ? jobj.getString("rmid") : "";
                                connectionsInfo.image = jobj.has("image") ? jobj.getString("image") : "";
                                connectionsInfo.name  = jobj.has("name")  ? jobj.getString("name"): "";
                                connectionsInfo.workinfo = jobj.has("workinfo") ? jobj.getString("workinfo"): "";

                                // Each missing field becomes "". This endpoint's items have no
                                // "friends" field, unlike the friend list.
                                connectionsInfo.isoncon = jobj.has("isoncon") ? jobj.getString("isoncon") : "";
                                connectionsInfo.relationship =jobj.has("relationship") ? jobj.getString("relationship"):"";
                                connectionsInfo.intermobile =jobj.has("intermobile") ? jobj.getString("intermobile"):"";
                                list.add(connectionsInfo);
                            }
                            Object[] arrayList = new Object[1];
                            arrayList[0] = list;
                            apiResult.setObjects(arrayList);
                        }
                    }


                }
            }
        } catch (JSONException e) {
            // 格式错误


        }

        return apiResult;
    }

    /**
     *
     * 根据搜索条件获取对应级别的人脉列表
     * @param level
     *            人脉级别
     * @param size
     *            每页显示个数
     * @param cid
     *            企业ID
     * @param page
     *            当前页数
     * @param rmid
     *            人脉ID
     * @return
     */
    public ApiResult listFriendConnections(String level, String size, String cid, String page, String rmid) {
        JSONObject jsonObject = new JSONObject();

        ApiResult apiResult = new ApiResult();
        try {
            // API版本号
            jsonObject.put("version", apiVersion);
            // 消息ID
            jsonObject.put("id", newRequestId());
            // 实现方法名
            jsonObject.put("type", "rm_person_friends_list");
            // 固定请求
            jsonObject.put("action", "request");
            // 人脉级别
            jsonObject.put("level", level);
            // 手机号码
            jsonObject.put("mobile",  AccountData.getInstance().getBindphonenumber());
            //当前页数
            jsonObject.put("cpage", page);
            //查询结果每页的记录条数
            jsonObject.put("pagesize", size);
            //关联人id
            jsonObject.put("rmid",rmid);
            jsonObject.put("cid",cid);

            String responseString = postRequest(appCredentialUrl, "rm_person_friends_list", apiVersion, jsonObject);
            // 判断返回值是否为空
            if(StringUtils3.isEmpty(responseString)){
                // 请求失败
                apiResult.setStatus("1");
            } else {
                // JSON数据转换为JSONObject
                JSONObject jsonResponse = JsonUtils.parseObject(responseString);

                // 判断返回值
                if (jsonResponse == null) {
                    // 格式错误
                    apiResult.setStatus("1");
                } else if (jsonResponse.isNull("status")){
                    // 返回值中没有status项
                    apiResult.setStatus("1");
                } else {

                    // 状态码
                    apiResult.setStatus(jsonResponse.getString("status"));
                    // 描述
                    apiResult.setDescription((jsonResponse.has("desc") ? jsonResponse
                            .getString("desc") : ""));

                    String strlist = jsonResponse.has("list") ? jsonResponse
                            .getString("list") : "";

                    // When "list" is absent or empty, no objects are set, so callers must check
                    // for a missing object array and not only the status.
                    if(!TextUtils.isEmpty(strlist)){

                        JSONArray jsonarray = JsonUtils.parseArray(strlist);
                        if(jsonarray!=null&&jsonarray.length()>0){
                            List<ConnectionsInfo> list = new ArrayList<ConnectionsInfo>();
                            // 有数据
                            for(int i=0;i<jsonarray.length();i++){
                                JSONObject jobj = jsonarray.getJSONObject(i);
                                ConnectionsInfo connectionsInfo = new ConnectionsInfo();

                                connectionsInfo.rmid = jobj.has("rmid") ? jobj.getString("rmid") : "";
                                connectionsInfo.image = jobj.has("image") ? jobj.getString("image") : "";
                                connectionsInfo.name  = jobj.has("name")  ? jobj.getString("name"): "";
                                connectionsInfo.workinfo = jobj.has("workinfo") ? jobj.getString("workinfo"): "";

                                connectionsInfo.isoncon = jobj.has("isoncon") ? jobj.getString("isoncon") : "";
                                connectionsInfo.relationship =jobj.has("relationship") ? jobj.getString("relationship"):"";
                                connectionsInfo.friends = jobj.has("friends") ? jobj.getString("friends"):"";
                                connectionsInfo.intermobile =jobj.has("intermobile") ? jobj.getString("intermobile"):"";
                                list.add(connectionsInfo);
                            }
                            Object[] arrayList = new Object[1];
                            arrayList[0] = list;
                            apiResult.setObjects(arrayList);
                        }

                    }


                }
            }
        } catch (JSONException e) {
            // 格式错误


        }

        return apiResult;
    }


    /**
     * 用户秘密化权限设置
     * @param param_privateConfigInfo
     * @return
     */
    public ApiResult setAccountSecret(PrivateConfigInfo param_privateConfigInfo){

        if(param_privateConfigInfo == null) {
            return null;
        }

        JSONObject json_params = new JSONObject();
        // 返回值
        ApiResult apiResult = new ApiResult();

        try {
            // API版本号
            json_params.put("version", apiVersion);
            // 消息ID
            json_params.put("id", newRequestId());
            // 实现方法名
            json_params.put("type", "account_secret_set");
            //固定请求
            json_params.put("action", "request");
            // 实现方法需要的参数值
            //手机号码
            json_params.put("mobile", AccountData.getInstance().getBindphonenumber());

            //固定请求
            json_params.put("action", "request");
            //基本信息
            json_params.put("pinfo", param_privateConfigInfo.pinfo);
            //好友
            json_params.put("friend", param_privateConfigInfo.friend);
            //消息
            json_params.put("message", param_privateConfigInfo.message);
            //动态
            json_params.put("dp", param_privateConfigInfo.dp);
            String responseString = postRequest(appCredentialUrl, "account_secret_set", apiVersion, json_params);

            // 判断返回值是否为空
            if(StringUtils3.isEmpty(responseString)){
                // 请求失败
                apiResult.setStatus( "1");
            } else {
                // JSON数据转换为JSONObject
                JSONObject jsonResponse = JsonUtils.parseObject(responseString);

                // 判断返回值
                if (jsonResponse == null) {
                    // 格式错误
                    apiResult.setStatus("1");
                } else if (jsonResponse.isNull("status")){
                    // 返回值中没有status项
                    apiResult.setStatus("1");
                } else {
                    // 状态码
                    apiResult.setStatus(jsonResponse.getString("status"));
                    // 描述
                    apiResult.setDescription((jsonResponse.has("desc") ? jsonResponse
                            .getString("desc") : ""));
                }
            }
        } catch (JSONException e) {

        }

        return apiResult;

    }

}
