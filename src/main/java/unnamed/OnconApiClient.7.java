package unnamed;

import android.content.Context;
import android.text.TextUtils;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.WorkExperienceData;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the JSON request/response API. Every method builds a request object with version, id,
 * type and action, posts it through postRequest to appCredentialUrl, and returns an ApiResult.
 * Status "1" means failure everywhere: no response, unparseable body, or no status field.
 */
public class OnconApiClient {

    /**
     * Default protocol version sent in the "version" field and passed to postRequest.
     * addAppsInstall sends "2.0" instead, so changing this value does not affect that call.
     */
    public String apiVersion = "1.0";
    public String altProtocolVersion = "1.1";
    public HttpClient2 httpClient;
    public Context context;
    /**
     * Static and shared across all instances. A change here is seen by every caller in the
     * process.
     */
    public static String fileGroupPath="/group1/M00/";
    public static String sipHost = "sip.chatservice.example";
    public static int    sipPort = 5091;
    public static String conferenceHost = "conference.im.chatservice.example";
    /**
     * The ${NAME}, ${VERSION} and ${SECURITY} placeholders are left in the string here. Each
     * method passes this template to postRequest together with a type name and a version.
     */
    public static String appCredentialUrl = "https://api.chatservice.example/messaging-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";


    /**
     * 添加应用安装
     * type : add_apps_install
     */
    public ApiResult addAppsInstall(String enterCode,String empId, String mobile, String appId, String appType,String optFlag) {


        // Unlike the other methods, this one presets status "1" on the result. Every early return
        // below therefore reports failure without setting anything else.
        JSONObject req  = new JSONObject();
        ApiResult result = new ApiResult();   
        result.setStatus("1"); 
        JSONObject rsp = null;        

        try {
            // Hardcoded to "2.0" rather than apiVersion. The same value is passed to postRequest
            // so the body and the call agree.
            req.put("version","2.0");
            req.put("id", newRequestId());
            req.put("type", "add_apps_install");
            req.put("action", "request");
            req.put("enter_code",enterCode);
            req.put("emp_id", empId);
            req.put("mobile", mobile);
            req.put("app_id", appId);
            req.put("app_type", appType);
            req.put("opt",optFlag);
            String response = postRequest(appCredentialUrl,"add_apps_install","2.0", req);
            if (StringUtils3.isEmpty(response)) {                
            	return result;                
            } 
            rsp =  JsonUtils.parseObject(response);
            if(null == rsp){
            	return result;
            }
            // A missing or null status leaves the preset "1" in place. A server-sent status is
            // copied as is, so any value other than "1" reaches the caller unchanged.
            if (!rsp.isNull("status")) {       
            	String status = rsp.getString("status");            	
            	result.setStatus(status);            	
            }
            // Data is only set when install_status is present. Callers must allow getData to be
            // unset even when the status is not "1".
            if (!rsp.isNull("install_status")) {       
            	String installStatus = rsp.getString("install_status");
            	result.setData(new Object[]{installStatus});
            }  
        
        } catch (JSONException e) { 
        	// A JSON error can occur after the status was already copied from the response. In
        	// that case the returned result may carry the server status with no data.
        	return result;  
        }        
    
        return result;
      
       
    }
    
    /**
     * 获取全部应用列表
     * type : get_all_applist
     */
    public ApiResult getAllAppList(String enterCode,String empId, String mobile, String classname, 
    		                       String classlevel, String sortfields, int startPage, int count) {


        // Returns status "0" with a single ArrayList<PersonAppData> as data. The list may be
        // empty. Any failure returns status "1".
        JSONObject req  = new JSONObject();
        ApiResult  result = new ApiResult();    
        JSONArray appJsonArray;        
        
        try {
            req.put("version", apiVersion);
            req.put("id", newRequestId());
            req.put("type", "get_all_applist");
            req.put("action", "request");
            req.put("enter_code",enterCode);
            req.put("emp_id", empId);
            req.put("mobile", mobile);
            // Uses context, so context must be set before calling, or this line throws
            // NullPointerException.
            req.put("oncon_appid", context.getPackageName());
            req.put("start_page", startPage);
            req.put("count", count);
            req.put("classname", classname);
            req.put("classlevel", classlevel);
            req.put("sortfields", sortfields);
            req.put("platform", "android@"+getAppVersionName());

            String response = postRequest(appCredentialUrl,"get_all_applist",apiVersion, req);
            if (StringUtils3.isEmpty(response)) {                
            	result.setStatus("1");                
            } else {
                JSONObject rsp = JsonUtils.parseObject(response);            
                if (rsp == null){
                	result.setStatus("1");
                }else if (rsp.isNull("status")) {                                        
                	result.setStatus("1");                 
                } else if ("1".equals(rsp.get("status"))) {                    
                	result.setStatus("1");
                } else {    
                    
                	// Any status other than "1" is normalised to "0". The server's exact code is
                	// not passed to the caller.
                	result.setStatus("0");  
                	// getJSONArray throws when applist is missing. The catch then overwrites the
                	// status with "1", even though the empty list was never set as data.
                	appJsonArray = rsp.getJSONArray("applist");
                	
                	ArrayList<PersonAppData> appList = new ArrayList<PersonAppData>();
                	// The list is set as data before it is filled. Entries added in the loop are
                	// visible through this same reference.
                	result.setData(new Object[]{appList});  
                	
                	if(appJsonArray.length() > 0){  
                	   PersonAppData entity; JSONObject entityJo ; 
                       for(int i = 0; i < appJsonArray.length(); i++){  
                           entity = new PersonAppData();                        
                           entityJo = appJsonArray.getJSONObject(i);
                           
                           // Null or absent fields become "" so callers never see null strings.
                           // package_type is the exception and defaults to "0".
                           entity.app_id = entityJo.isNull("app_id") ? "" : entityJo.getString("app_id");
                           entity.app_type = entityJo.isNull("app_type") ? "" : entityJo.getString("app_type");
                           entity.app_name = entityJo.isNull("app_name") ? "" : entityJo.getString("app_name");
                           entity.app_version = entityJo.isNull("app_version") ? "" : entityJo.getString("app_version");
                           entity.update_time = entityJo.isNull("update_time") ? "" : entityJo.getString("update_time");
                           // The JSON key names differ from the field names here and below:
                           // app_logo maps to app_logo_url, install_url to app_install_url,
                           // load_url to app_load_url and appSize to app_size.
                           entity.app_logo_url = entityJo.isNull("app_logo") ? "" : entityJo.getString("app_logo");
                           entity.app_rel_time = entityJo.isNull("app_rel_time") ? "" : entityJo.getString("app_rel_time");
                           entity.app_author = entityJo.isNull("app_author") ? "" : entityJo.getString("app_author");
                           entity.app_remarks = entityJo.isNull("app_remarks") ? "" : entityJo.getString("app_remarks");
                           entity.app_desc_url = entityJo.isNull("app_desc_url") ? "" : entityJo.getString("app_desc_url");
                           entity.app_install_url = entityJo.isNull("install_url") ? "" : entityJo.getString("install_url");
                           entity.app_load_url = entityJo.isNull("load_url") ? "" : entityJo.getString("load_url");
                           entity.app_packagename = entityJo.isNull("packagename") ? "" : entityJo.getString("packagename");
                           entity.install_status = entityJo.isNull("install_status") ? "" : entityJo.getString("install_status");
                           
                           entity.app_class1_name = entityJo.isNull("app_class1_name") ? "" : entityJo.getString("app_class1_name");
                           entity.app_class1_priority = entityJo.isNull("app_class1_priority") ? "" : entityJo.getString("app_class1_priority");
                           entity.app_class1_code = entityJo.isNull("app_class1_code") ? "" : entityJo.getString("app_class1_code");
                           
                           entity.app_class2_name = entityJo.isNull("app_class2_name") ? "" : entityJo.getString("app_class2_name");
                           entity.app_class2_priority = entityJo.isNull("app_class2_priority") ? "" : entityJo.getString("app_class2_priority");
                           entity.app_class2_code = entityJo.isNull("app_class2_code") ? "" : entityJo.getString("app_class2_code");
                             
                           entity.priority = entityJo.isNull("priority") ? "" : entityJo.getString("priority");
                           entity.platform = entityJo.isNull("platform") ? "" : entityJo.getString("platform");
                           entity.isNeedUpdate = entityJo.isNull("isNeedUpdate") ? "" : entityJo.getString("isNeedUpdate");
                           entity.download_times = entityJo.isNull("download_times") ? "" : entityJo.getString("download_times");
                           
                           entity.grade = entityJo.isNull("grade") ? "" : entityJo.getString("grade");
                           entity.app_size = entityJo.isNull("appSize") ? "" : entityJo.getString("appSize");
                           entity.package_type = entityJo.isNull("package_type") ? "0" : entityJo.getString("package_type");

                           appList.add(entity);  
                       }      
                    }                
                }            
            }
        } catch (JSONException e) { 
        	// Any JSON error, including a non-object element in applist, discards the partial list
        	// and reports failure.
        	result.setStatus("1"); 
        }        
    
        return result;
      
       
    }
   
    
    /**
     * 添加或取消全体禁言
     * type : m1_full_interact_set
     */
    
    public ApiResult setFullInteract(String groupName, String optFlag) {


        // Only reports whether the response had a status field. Status "0" is returned for any
        // status value, including an error code from the server.
        JSONObject req  = new JSONObject();
        ApiResult result = new ApiResult();             
        try {
            req.put("version", apiVersion);
            req.put("id", newRequestId());
            req.put("type", "m1_full_interact_set");          
            req.put("roomjid", groupName + "@" + OnconApiClient.conferenceHost);
            req.put("opt", optFlag);

            String response = postRequest(appCredentialUrl,"m1_full_interact_set",apiVersion, req);
            if (StringUtils3.isEmpty(response)) {                
            	result.setStatus("1");                
            } else {
                JSONObject rsp = JsonUtils.parseObject(response);            
                if (rsp == null){
                	result.setStatus("1");
                }else if (rsp.isNull("status")) {                                        
                	result.setStatus("1");                 
                }else {    
                	result.setStatus("0");                  
                }            
            }
        } catch (JSONException e) {}        
    
        return result;
      
       
    }
        
    
    /**
     * 下载会话记录
     * type :download_p2p_msg
     */   
     public ApiResult downloadP2pMessages(String destUsername, String startTime, String endTime, String filterMsgid){

         // On success the data holds one String, the file_url. It is "" when absent.
         JSONObject req = new JSONObject();
         ApiResult result = new ApiResult();             
         try {
             req.put("version", apiVersion);
             req.put("id", newRequestId());
             req.put("type", "download_p2p_msg");
             req.put("action", "request");
             // The account phone number and sessionId are read from the AccountData singleton when
             // the call is made.
             req.put("username", AccountData.getInstance().getBindphonenumber());
             req.put("relator", destUsername);
             req.put("start_time", startTime);
             req.put("end_time", endTime);
             req.put("filter_msgId", filterMsgid);
             req.put("sessionId", AccountData.getInstance().getSessionId());
             

             String response = postRequest(appCredentialUrl,"download_p2p_msg",apiVersion, req);
             if (StringUtils3.isEmpty(response)) {                    
                 result.setStatus("1");                    
             } else {
                 JSONObject rsp = JsonUtils.parseObject(response);                
                 if (null == rsp){
                   result.setStatus("1");            
                 } else if (rsp.isNull("status")) {
                   result.setStatus("1");                 
                 }else {    
                    result.setStatus(rsp.getString("status"));  
                    String desc = "";
                    if (rsp.has("desc")) {
                        desc = rsp.getString("desc");
                    }
                    result.setDesc(desc);
            
                    String fileUrl="";                
                    if (rsp.has("file_url")){
                        fileUrl=rsp.getString("file_url");
                    }            
                    result.setData(new Object[] { fileUrl });
                  }            
              }
         } catch (JSONException e) {}        
    
         return result;
      
       
     }
        
     
     /**
     * 更新手机号码
     * type : update_mobile
     */
     public ApiResult updateMobile(String oldMobile, String newMobile, String vcode, String newMobileAreaCode, String password){

         JSONObject req = new JSONObject();
         ApiResult result = new ApiResult();             
         try {
             req.put("version", apiVersion);
             req.put("id", newRequestId());
             req.put("type", "update_mobile");
             req.put("action", "request");
             // The area code is prefixed to the old number only. The new number is sent exactly as
             // passed. Example: "86" with "1380000" gives "861380000".
             req.put("mobile_old", newMobileAreaCode+oldMobile);
             req.put("mobile_new", newMobile);
             req.put("vcode", vcode);
             req.put("password", password);
             req.put("appid", AppConfig.appId);

             String response = postRequest(appCredentialUrl, "update_mobile",apiVersion, req);
             if (StringUtils3.isEmpty(response)) {                    
                 result.setStatus("1");                    
             } else {
                 JSONObject rsp = JsonUtils.parseObject(response);                
                 if (null == rsp){
                  result.setStatus("1");            
                 } else if (rsp.isNull("status")) {
                  result.setStatus("1");                 
                 }else {    
                    result.setStatus(rsp.getString("status"));
                    String desc = "";
                    if (rsp.has("desc")) {
                        desc = rsp.getString("desc");
                    }
                    result.setDesc(desc);
                     
                 }            
              }
         } catch (JSONException e) {}        
    
         return result;
      
       
     }
    
    
     /**
      * 查询企业详情
      * type : get_company_detail
      */
     public ApiResult getCompanyDetail(String enterCode, String type, String lat, String lng){

         // Data is only set when enter_detail is a non-empty string. Otherwise the status may
         // indicate success while getData is unset.
         JSONObject req = new JSONObject();
         ApiResult result = new ApiResult();             
         try {
             req.put("version", apiVersion);
             req.put("id", newRequestId());
             req.put("type", "get_company_detail");
             req.put("action", "request");
             req.put("mobile", AccountData.getInstance().getBindphonenumber());
             req.put("enter_code",enterCode);  
             req.put("user_location_type",type);
             req.put("user_location_latitude",lat);
             req.put("user_location_longitude",lng);
             
             String response = postRequest(appCredentialUrl, "get_company_detail",apiVersion, req);
             if (StringUtils3.isEmpty(response)) {                    
                 result.setStatus("1");                    
             } else {
                 JSONObject rsp = JsonUtils.parseObject(response);                
                 if (null == rsp){
                  result.setStatus("1");            
                 } else if (rsp.isNull("status")) {
                  result.setStatus("1");                 
                 }else {    
                    result.setStatus(rsp.getString("status"));  
                    
                    String desc = "";
                    if (rsp.has("desc")) {
                        desc = rsp.getString("desc");
                    }
                    result.setDesc(desc);
                    
                    String strDesc="";
                    if(rsp.has("enter_detail")){
                        strDesc=rsp.getString("enter_detail");
                    }

                    if (!TextUtils.isEmpty(strDesc)){
                        // enter_detail is expected to be a JSON object encoded inside a string. If
                        // parseObject returns null, the has calls below throw
                        // NullPointerException, which the JSONException catch does not handle.
                        JSONObject jsonObj = JsonUtils.parseObject(strDesc);
                        EnterData data = new EnterData();
                        data.enter_code = jsonObj.has("enter_code")?jsonObj.getString("enter_code"):"";
                        data.enter_logo=jsonObj.has("enter_logo") ? jsonObj.getString("enter_logo"):"";                                          
                        data.enter_name=jsonObj.has("enter_name")?jsonObj.getString("enter_name"):"";
                        data.enter_simple_name = jsonObj.has("enter_simple_name")? jsonObj.getString("enter_simple_name"):"";
                        data.enter_score=jsonObj.has("enter_score")?jsonObj.getString("enter_score"):"";
                        data.enter_backgroud_img=jsonObj.has("enter_backgroud_img")?jsonObj.getString("enter_backgroud_img"):"";
                        data.enter_address=jsonObj.has("enter_address")?jsonObj.getString("enter_address"):"";
                        data.enter_phone=jsonObj.has("enter_phone")? jsonObj.getString("enter_phone"):"";
                        data.share_url= jsonObj.has("share_url")? jsonObj.getString("share_url"):"";
                        data.enter_location_type = jsonObj.has("enter_location_type")? jsonObj.getString("enter_location_type"):"";
                        data.enter_location_longitude = jsonObj.has("enter_location_longitude")? jsonObj.getString("enter_location_longitude"):"";
                        data.enter_location_latitude = jsonObj.has("enter_location_latitude")? jsonObj.getString("enter_location_latitude"):"";
                        data.enter_location_distance = jsonObj.has("enter_location_distance")? jsonObj.getString("enter_location_distance"):"";
                        data.enter_description = jsonObj.has("enter_description")? jsonObj.getString("enter_description"):"";
                        data.enter_score_count = jsonObj.has("enter_score_count")? jsonObj.getString("enter_score_count"):"";
                        data.is_attention = jsonObj.has("is_attention")? jsonObj.getString("is_attention"):"";

                        String advertiseList = "";

                        if (jsonObj.has("enter_advertise_imglist")) {
                            advertiseList = jsonObj.getString("enter_advertise_imglist");
                        }
         // Advertise images also arrive as an encoded JSON string. A null or empty parsed array
         // leaves enter_advertise_imglist unassigned rather than empty.
         if (!TextUtils.isEmpty(advertiseList)) {
           ArrayList<PhotoItem> advertisePhotoList = new ArrayList<PhotoItem>();
           JSONArray jJsonArray= JsonUtils.parseArray(advertiseList);
           if (jJsonArray != null && jJsonArray.length() > 0) {
            JSONObject jo = null;
            PhotoItem item = null;
            for (int i = 0; i < jJsonArray.length(); i++) {
             jo = jJsonArray.getJSONObject(i);
             item = new PhotoItem();
             if(jo.has("advertise_imgid")){
              // The id is read and discarded. Only the image URL is kept in each PhotoItem.
              jo.getString("advertise_imgid");
             }
             item.imageUrl = jo.has("advertise_imgurl") ? jo.getString("advertise_imgurl") : "";
             advertisePhotoList.add(item);
            }
            data.enter_advertise_imglist = advertisePhotoList;
        	
           }
          }
                        result.setData(new Object[] { data });
                    }                   
                    
  
                  }            
              }
         } catch (JSONException e) {}        
    
         return result;
      
       
     }
     
     
     /**
      * 获取用户的服务器存储的设置信息
      */
     public ApiResult getAccountSecret(){

         // Data holds one PrivateConfigInfo. Absent fields are "".
         JSONObject req = new JSONObject();
         ApiResult result = new ApiResult();             
         try {
             req.put("version", apiVersion);
             req.put("id", newRequestId());
             // The request body type "account_secret_set" differs from the "account_secret_show"
             // name passed to postRequest just below. Keep both as they are unless the server side
             // changes too.
             req.put("type", "account_secret_set");
             req.put("action", "request");
             String mobile = AccountData.getInstance().getBindphonenumber();
             req.put("mobile", mobile);

             String response = postRequest(appCredentialUrl, "account_secret_show",apiVersion, req);
             if (StringUtils3.isEmpty(response)) {                    
                 result.setStatus("1");                    
             } else {
                 JSONObject rsp = JsonUtils.parseObject(response);                
                 if (null == rsp){
                   result.setStatus("1");            
                 } else if (rsp.isNull("status")) {
                   result.setStatus("1");                 
                 }else {    
                    result.setStatus(rsp.getString("status"));  
                    String desc = "";
                    if (rsp.has("desc")) {
                        desc = rsp.getString("desc");
                    }
                    result.setDesc(desc);
                    
                    PrivateConfigInfo privateConfigInfo = new PrivateConfigInfo();                    
                    privateConfigInfo.pinfo = rsp.has("pinfo")? rsp.getString("pinfo"):"";
                    privateConfigInfo.friend=rsp.has("friend")? rsp.getString("friend"):"";
                    privateConfigInfo.message=rsp.has("message")? rsp.getString("message"):"";
                    privateConfigInfo.dp=rsp.has("dp")? rsp.getString("dp"):"";  
  
                    result.setData(new Object[] { privateConfigInfo });
                  }            
              }
         } catch (JSONException e) {}        
    
         return result;
      
       
     }
     
    
     /**
     * 举报用户
     * type : rm_person_report
     */
     public ApiResult reportPerson(String rmobile, String reason, String others){

         // Only status and desc are returned. No data is set.
         JSONObject req = new JSONObject();
         ApiResult result = new ApiResult();             
         try {
             req.put("version", apiVersion);
             req.put("id", newRequestId());
             req.put("type", "rm_person_report");
             req.put("action", "request");
             req.put("mobile", AccountData.getInstance().getBindphonenumber());
             req.put("rmobile", rmobile);
             req.put("reason", reason);
             req.put("other", others);

             String response = postRequest(appCredentialUrl, "rm_person_report", apiVersion, req);
             if (StringUtils3.isEmpty(response)) {                    
                 result.setStatus("1");                    
             } else {
                 JSONObject rsp = JsonUtils.parseObject(response);                
                 if (null == rsp){
                  result.setStatus("1");            
                 } else if (rsp.isNull("status")) {
                  result.setStatus("1");                 
                 }else {    
                    result.setStatus(rsp.getString("status"));  
                    String desc = "";
                    if (rsp.has("desc")) {
                        desc = rsp.getString("desc");
                    }
                    result.setDesc(desc);
                     
                 }            
              }
         } catch (JSONException e) {}        
    
         return result;
      
       
      }

     
    /**
     * 查询用户基本信息
     * type : account_baseinfo_show
     */
     public ApiResult getAccountBaseInfo(){

         JSONObject req = new JSONObject();
         ApiResult result = new ApiResult();             
         try {
             req.put("version", apiVersion);
             req.put("id", newRequestId());
             req.put("type", "account_baseinfo_show");
             req.put("action", "request");
             String mobile = AccountData.getInstance().getBindphonenumber();
             req.put("mobile", mobile);

             String response = postRequest(appCredentialUrl, "account_baseinfo_show",apiVersion,req);
             if (StringUtils3.isEmpty(response)) {                    
                 result.setStatus("1");                    
             } else {
                 JSONObject rsp = JsonUtils.parseObject(response);                
                 if (null == rsp){
                  result.setStatus("1");            
                 } else if (rsp.isNull("status")) {
                  result.setStatus("1");                 
                 }else {    
                    result.setStatus(rsp.getString("status"));
                    String desc = "";
                    if (rsp.has("desc")) {
                        desc = rsp.getString("desc");
                    }
                    result.setDesc(desc);
                    
                    // The constructor arguments are positional. Their order must match the
                    // UserBaseInfoData constructor, and every absent field is passed as "".
                    UserBaseInfoData data = new UserBaseInfoData(
                        rsp.has("name") ? rsp.getString("name") : "",
                        rsp.has("sex") ? rsp.getString("sex") : "",
                        rsp.has("direction") ? rsp.getString("direction") : "",
                        rsp.has("company") ? rsp.getString("company") : "",
                        rsp.has("jobtitle") ? rsp.getString("jobtitle") : "",
                        rsp.has("workaddress") ? rsp.getString("workaddress") : "",
                        rsp.has("email") ? rsp.getString("email") : "",
                        rsp.has("wechat") ? rsp.getString("wechat") : "",
                        rsp.has("qq") ? rsp.getString("qq") : "");

                    result.setData(new Object[] { data });
                  }            
              }
         } catch (JSONException e) {}        
    
         return result;
      
       
      }


    /**
     * 获取应用评论列表
     * type : get_apps_discuss
     */
     public ApiResult getAppsDiscuss(String enterCode, String appId, String reserved, int pageNo, int pageSize){

         // The reserved parameter is not sent. Data is set only when appDiscuss.pageData is
         // non-empty, so an empty page leaves getData unset.
         JSONObject req = new JSONObject();
         ApiResult result = new ApiResult();             
         try {
             req.put("version", apiVersion);
             req.put("id", newRequestId());
             req.put("type", "get_apps_discuss");
             req.put("action", "request");
             req.put("entercode", enterCode);
             req.put("appid", appId);
             req.put("pagesize", pageSize);
             req.put("pageno", pageNo);

             String response = postRequest(appCredentialUrl, "get_apps_discuss", apiVersion, req);
             if (StringUtils3.isEmpty(response)) {                    
                 result.setStatus("1");                    
             } else {
                 JSONObject rsp = JsonUtils.parseObject(response);                
                 if (null == rsp){
                  result.setStatus("1");            
                 } else if (rsp.isNull("status")) {
                  result.setStatus("1");                 
                 }else {    
                    result.setStatus(rsp.getString("status"));  
                    String desc = "";
                    if (rsp.has("desc")) {
                        desc = rsp.getString("desc");
                    }
                    result.setDesc(desc);

                    JSONArray pageData = null;
                    JSONObject discussJo = null;
                    if (rsp.has("appDiscuss")) {
                        // getJSONObject throws if appDiscuss is present but not an object. The
                        // catch at the end then sets status "1".
                        discussJo = rsp.getJSONObject("appDiscuss");
                    }
                    if (discussJo != null) {
                        if (discussJo.has("pageData")) {
                            pageData = discussJo.getJSONArray("pageData");
                        }
                        if (pageData != null && pageData.length() > 0) {
                            ArrayList<CommentData> commentList = new ArrayList<CommentData>();
                            for (int i = 0; i < pageData.length(); i++) {
                                JSONObject jo = pageData.getJSONObject(i);
                                CommentData comment = new CommentData();
                                comment.id = jo.has("id") ? jo.getString("id") : "";
                                comment.appid = jo.has("appid") ? jo.getString("appid") : "";
                                comment.content = jo.has("content") ? jo.getString("content") : "";
                                comment.create_date = jo.has("create_date") ? jo.getString("create_date") : "";
                                comment.grade = jo.has("grade") ? jo.getString("grade") : "";
                                // isanonymous, states and thumb_times default to "0" rather than
                                // "", so callers can parse them as numbers.
                                comment.isanonymous = jo.has("isanonymous") ? jo.getString("isanonymous") : "0";
                                comment.mobile = jo.has("mobile") ? jo.getString("mobile") : "";
                                comment.states = jo.has("states") ? jo.getString("states") : "0";
                                comment.thumbTimes = jo.has("thumb_times") ? jo.getString("thumb_times") : "0";
                                comment.title = jo.has("title") ? jo.getString("title") : "";
                                comment.user_name = jo.has("user_name") ? jo.getString("user_name") : "";
                                commentList.add(comment);
                            }
                            result.setData(new Object[] { commentList });
                        }
                    }
                  }            
              }
         } catch (JSONException e) {
             // This method, unlike most here, marks a JSON error as failure, and it overrides any
             // status already copied.
             result.setStatus("1");
         }        
    
         return result;

      }
    
   
    /**
	 * 更新工作经历
	 * type : account_job_update
	 */
	 public ApiResult updateJobExperience(WorkExperienceData data){

	     JSONObject req = new JSONObject();
	     ApiResult result = new ApiResult();             
	     try {
	         req.put("version", apiVersion);
	         req.put("id", newRequestId());
	         req.put("type", "account_job_update");
	         req.put("action", "request");
	         String mobile =  AccountData.getInstance().getBindphonenumber();
	         req.put("mobile", mobile);
	         // An empty or null expid is sent as is. The server-assigned jid from the response is
	         // returned as the only data element, and it is "" when absent.
	         req.put("jid", data.expid);
	         req.put("cname", data.company);
	         req.put("jobtitle", data.position);
	         req.put("time", data.time);
	         req.put("desc", data.description);

	         String response = postRequest(appCredentialUrl, "account_job_update", apiVersion, req);
	         
	         if (StringUtils3.isEmpty(response)) {                    
	             result.setStatus("1");

	         } else {
	             JSONObject rsp = JsonUtils.parseObject(response);                
	             if (null == rsp){
	              result.setStatus("1");            
	             } else if (rsp.isNull("status")) {
	              result.setStatus("1");                 
	             }else {    
	                result.setStatus(rsp.getString("status"));  
	                String desc = "";
	                if (rsp.has("desc")) {
	                    desc = rsp.getString("desc");
	                }
	                result.setDesc(desc);
	                
	                String jid="";
	                if (rsp.has("jid")){
	                    jid=rsp.getString("jid");
	                }
	                result.setData(new Object[] {jid});
	              }            
	          }
	     } catch (JSONException e) {}        

	     return result;
  
	 }

}
