/*
 * Wraps the app-center endpoints: each method builds a JSON request, sends it with sendRequest to
 * the shared app credential URL and returns an ApiResult. Most methods start from buildBaseRequest
 * or buildSourceRequest and add the app-center code resource, the package name and the bound phone
 * number. They then let parseResponse fill status and data, and the list-returning ones map the
 * data's array with Gson into a typed list stored as the only element of the result's objects.
 * getAdvertisement and getClassCode instead write the version, id, type and action fields
 * themselves, parse the raw reply, and mark an empty, unparseable or status-less reply with status
 * "1".
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppAdData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.AppsRecommendData;
import com.ralreno.oncon.data.PersonAppData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppCenterApi extends BaseApi{
	
	/**
	 * Set to the package name in the constructor and sent as client_appid by every request here
	 * except getAdvertisement, which sends appContext's package name as appid.
	 */
	public String clientAppId="";

	public AppCenterApi(Context context) {
		super(context);
		clientAppId=context.getPackageName();
	}
	
	/**
	 * Each entry is read as {appid, opt_type}, so {"com.x","1"} becomes
	 * {"appid":"com.x","opt_type":"1"} in appid_list. An entry shorter than two elements or a null
	 * list throws inside the try, so nothing is sent and the empty ApiResult is returned.
	 */
	public ApiResult reportAppInstall(List<String[]> appList){
		ApiResult mResult = new ApiResult();
		try{
			String version = "4.0";
			JSONObject jsoParams = buildSourceRequest(version, "put_apps_install_opt");
			jsoParams.put("appcenter_code", appContext.getString(R.string.oncon_appcenter_code));
			jsoParams.put("client_appid", clientAppId);
			jsoParams.put("client_version", DeviceUtils.getVersionName(appContext));
			jsoParams.put("client_plat", "android");
			jsoParams.put("duid", DeviceUtils.getDeviceId(appContext));
			jsoParams.put("user_mobile",AccountData.getInstance().getBindphonenumber());
			JSONArray appidArray=new JSONArray();
			JSONObject json;
			for(String[] a:appList){
				json=new JSONObject();
				json.put("appid", a[0]);
				json.put("opt_type", a[1]);
				appidArray.put(json);
			}
			jsoParams.put("appid_list",appidArray);
			String response = sendRequest(OnconApiClient.appCredentialUrl, "put_apps_install_opt", version, jsoParams);
			// Only status and data are filled here; no list is built for this call.
			mResult = parseResponse(response);
		}catch(Exception e){
			// Every exception lands here, so the caller gets the result as it stood: a fresh
			// ApiResult if the failure came before parseResponse.
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}	
		return mResult;
	}
	
	/**
	 * 应用列表查询接口(获取所有应用数据)
	 * @param appForRole
	 * @return
	 */
	public ApiResult getAllAppList(String appForRole) {
		Gson gson = new Gson();
		ApiResult mResult = new ApiResult();
		try {
			String version = "3.0";
			JSONObject jsoParams = buildBaseRequest(version, "get_all_applist");
			
			jsoParams.put("appcenter_code", appContext.getString(R.string.oncon_appcenter_code));
			jsoParams.put("client_appid", clientAppId);
			jsoParams.put("client_version",DeviceUtils.getVersionName(appContext));
			jsoParams.put("client_plat", "android");
			jsoParams.put("user_enter", MyApplication.getApplicationInstance().preferences.getUserEnter());
			jsoParams.put("user_mobile", AccountData.getInstance().getBindphonenumber());
			// The caller's value filters the list by class name, while classlevel is always sent
			// as "1".
			jsoParams.put("classname", appForRole);
			jsoParams.put("classlevel", "1");
			String response = sendRequest(OnconApiClient.appCredentialUrl, "get_all_applist", version, jsoParams);
			mResult = parseResponse(response);
			
			if (mResult.getData() != null) {
				// Unlike the recommend methods, this does not check has("applist"); a reply
				// without it throws JSONException, caught below, so the parsed status survives but
				// objects stay unset.
				JSONArray array = ((JSONObject) mResult.getData()).getJSONArray("applist");
				ArrayList<PersonAppData> list = new ArrayList<PersonAppData>();
				for (int i = 0; i < array.length(); i++) {
					// Each element is re-serialised and mapped by Gson, so only JSON keys matching
					// PersonAppData field names are filled.
					PersonAppData app = gson.fromJson(array.getJSONObject(i).toString(), PersonAppData.class);
					list.add(app);
				}				
				mResult.setObjects(new Object[] { list });
			}
			
		} catch(Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return mResult;
	}

	/**
	 * 获取广告内容
	 * @return
	 */
	public ApiResult getAdvertisement(String entercode,String code) {
		String version="1.0";
		JSONObject jsoParams = new JSONObject();
		ApiResult mResult = new ApiResult();
		try {
			jsoParams.put("version", version);
			// This request carries its own envelope fields instead of using a build*Request
			// helper, so randomId supplies the id.
			jsoParams.put("id", randomId());
			jsoParams.put("type", "get_advertisement_img");
			jsoParams.put("action", "request");
			jsoParams.put("appid", appContext.getPackageName());//应用包名
			jsoParams.put("entercode", entercode);
			jsoParams.put("code", code);
			String response = sendRequest(OnconApiClient.appCredentialUrl, "get_advertisement_img", version, jsoParams);
			// An empty reply and an unparseable one both end as status "1" with no objects.
			if (StringUtil2.isEmpty(response)) {
				mResult.setStatus("1");
				return mResult;
			}
			JSONObject obj = JsonUtils.parseObject(response);
			if (obj == null) {
				mResult.setStatus("1");
				return mResult;
			}
			// A missing or JSON-null status goes to the else branch and becomes "1"; any present
			// status is copied through as the server sent it.
			if(!obj.isNull("status")){
				mResult.setStatus(obj.getString("status"));
				String desc = obj.has("desc") ? obj.getString("desc") : "";
				mResult.setDesc(desc);
				// imglist is required; if it is absent, the JSONException is swallowed below and
				// the server's status and desc are returned without objects.
				JSONArray imglist = obj.getJSONArray("imglist");
				List<AppAdData> listData = new ArrayList<AppAdData>();
				if (imglist.length() > 0) {
					// One timestamp is taken before the loop, so every ad in a single reply shares
					// the same upd_time.
					String upd_time = TimeUtil.getCurrentTime("-", ":");
					for (int j = 0; j < imglist.length(); j++) {
						AppAdData item = new AppAdData();
						JSONObject subObj = imglist.getJSONObject(j);
						item.appad_id = subObj.getString("id");
						item.url = subObj.getString("url");
						item.messageurl = subObj.getString("messageurl");
						item.upd_time = upd_time;
						listData.add(item);
					}
					// objects is set only for a non-empty imglist, so an empty list leaves
					// getObjects unset rather than holding an empty list.
					mResult.setObjects(new Object[] { listData });
				}
			}else{
				mResult.setStatus("1");
			}
		} catch (JSONException e) {
		}
		return mResult;
	}
	
	/**
	 * 工作页面应用推荐
	 * @return
	 */
	public ApiResult getMainPageRecommendApps(){
		Gson gson = new Gson();
		ApiResult mResult = new ApiResult();
		try{
			String version = "1.0";
			JSONObject jsoParams = buildBaseRequest(version, "get_mainpage_recommend_apps");
			jsoParams.put("terminal_devplat", "android");
			jsoParams.put("client_appid", clientAppId);
			jsoParams.put("appcenter_code", appContext.getString(R.string.oncon_appcenter_code));
			String response= sendRequest(OnconApiClient.appCredentialUrl, "get_mainpage_recommend_apps", version, jsoParams);
			mResult = parseResponse(response);
			// Checking has("classlist") first means a successful reply without classes returns no
			// objects instead of throwing.
			if(mResult.getData()!=null&&((JSONObject)mResult.getData()).has("classlist")){
				JSONArray array = ((JSONObject)mResult.getData()).getJSONArray("classlist");
				ArrayList<AppClassData> list = new ArrayList<AppClassData>();
				for (int i = 0; i < array.length(); i++) {
					// Here AppClassData is filled by Gson field mapping, whereas getClassCode
					// fills the same type by hand from differently named keys.
					AppClassData rec_app = gson.fromJson(array.getJSONObject(i).toString(), AppClassData.class);
					list.add(rec_app);
				}	
				mResult.setObjects(new Object[]{list});
			}
		}catch(Exception e){
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return mResult;
	}

	/**
	 * 应用推荐
	 * @return
	 */
	public ApiResult getRecommendApps(){
		Gson gson = new Gson();
		ApiResult mResult = new ApiResult();
		try{
			String version = "2.0";
			JSONObject jsoParams = buildBaseRequest(version, "get_recommend_apps");
			jsoParams.put("terminal_devplat", "android");
			// This request sends both the device platform and the system platform, each as
			// "android".
			jsoParams.put("terminal_sysplat", "android");
			jsoParams.put("client_appid", clientAppId);
			jsoParams.put("appcenter_code", appContext.getString(R.string.oncon_appcenter_code));
			jsoParams.put("user_enter", MyApplication.getApplicationInstance().preferences.getUserEnter());
			jsoParams.put("user_mobile", AccountData.getInstance().getBindphonenumber());
			String response= sendRequest(OnconApiClient.appCredentialUrl, "get_recommend_apps", version, jsoParams);
			mResult = parseResponse(response);
			// The array key here is "list", not "applist" or "classlist" as in the other methods.
			if(mResult.getData()!=null&&((JSONObject)mResult.getData()).has("list")){
				JSONArray array = ((JSONObject)mResult.getData()).getJSONArray("list");
				ArrayList<AppsRecommendData> list = new ArrayList<AppsRecommendData>();
				for (int i = 0; i < array.length(); i++) {
					AppsRecommendData rec_app = gson.fromJson(array.getJSONObject(i).toString(), AppsRecommendData.class);
					list.add(rec_app);
				}	
				mResult.setObjects(new Object[]{list});
			}
		}catch(Exception e){
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return mResult;
	}

	/**
	 * 应用列表查询接口（仅使用过的应用列表）
	 * @return
	 */
	public ApiResult getUserAppUsedRecord() {
		Gson gson = new Gson();
		ApiResult mResult = new ApiResult();
		try {
			String version = "1.0";
			JSONObject jsoParams = buildBaseRequest(version, "get_user_app_used_record");

            jsoParams.put("appcenter_code", appContext.getString(R.string.oncon_appcenter_code));
            jsoParams.put("client_appid", clientAppId);
			jsoParams.put("client_version",DeviceUtils.getVersionName(appContext));
			jsoParams.put("client_plat", "android");
			jsoParams.put("user_mobile", AccountData.getInstance().getBindphonenumber());
			String response = sendRequest(OnconApiClient.appCredentialUrl, "get_user_app_used_record", version, jsoParams);
			mResult = parseResponse(response);

			if (mResult.getData() != null) {
				JSONArray array = ((JSONObject) mResult.getData()).getJSONArray("applist");
				ArrayList<PersonAppData> list = new ArrayList<PersonAppData>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					// The inner try lets one element that Gson cannot map be logged and skipped
					// while the rest are still added; a missing "applist" still fails the whole
					// list through the outer catch.
					try {
						PersonAppData app = gson.fromJson(jsonObject.toString(), PersonAppData.class);
						list.add(app);
					} catch (Exception e) {
						Log.e(e);// 解析失败时捕获异常
					}
				}
				mResult.setObjects(new Object[] { list });
			}

		} catch(Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return mResult;
	}

	/**
	 * 我常用的应用记录接口
	 * 应用中心用户常用应用查询接口 get_user_ordered_apps
	 * @return
	 */
	public ApiResult getUserOrderedApps() {
		Gson gson = new Gson();
		ApiResult mResult = new ApiResult();
		try {
			String version = "1.0";
			JSONObject jsonObject = buildBaseRequest(version, "get_user_ordered_apps");
			jsonObject.put("appcenter_code", appContext.getString(R.string.oncon_appcenter_code));
			jsonObject.put("user_mobile", AccountData.getInstance().getBindphonenumber());
			jsonObject.put("client_appid", clientAppId);
			jsonObject.put("client_version",DeviceUtils.getVersionName(appContext));
			jsonObject.put("terminal_devplat", "android");

			String response = sendRequest(OnconApiClient.appCredentialUrl, "get_user_ordered_apps", version, jsonObject);
			mResult = parseResponse(response);
			if(mResult.getData()!=null&&((JSONObject)mResult.getData()).has("applist")){
				JSONArray array = ((JSONObject)mResult.getData()).getJSONArray("applist");
				ArrayList<PersonAppData> list = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject dataObj = array.getJSONObject(i);
					// Gson's value for param is replaced below, so the field always ends up as the
					// fallback chosen here.
					PersonAppData app = gson.fromJson(dataObj.toString(), PersonAppData.class);
					// param 为空时取 comm_param
					String param;
					// isNull is true for both an absent key and a JSON null. For example,
					// {"param":null,"comm_param":"a=1"} gives "a=1", and with neither key the
					// result is "".
					if (dataObj.isNull("param")) {
						if (dataObj.isNull("comm_param")) {
							param = "";
						} else {
							param = dataObj.getString("comm_param");
						}
					} else {
						param = dataObj.getString("param");
					}
					app.param = param;
					list.add(app);
				}
				mResult.setObjects(new Object[] { list });
			}
		} catch(Exception e) {
			Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		return mResult;
	}

    /**
     * 应用使用记录接口set_app_use_record
     */
    public ApiResult setAppUseRecord(String time,String appId) {
        ApiResult mResult = new ApiResult();
        try {
            String version = "1.0";
            JSONObject jsonObject = buildBaseRequest(version, "set_app_use_record");
            // Records one app click; the result carries only the status and data from
            // parseResponse.
            jsonObject.put("user_mobile", AccountData.getInstance().getBindphonenumber());//用户手机号
            jsonObject.put("appcenter_code", appContext.getString(R.string.oncon_appcenter_code));
            // Sent under appcenter_enter, although it is the same user-enter preference that other
            // requests send as user_enter.
            jsonObject.put("appcenter_enter", MyApplication.getApplicationInstance().preferences.getUserEnter());
            jsonObject.put("client_appid", clientAppId);//应用包名
            // The time string is passed through exactly as the caller formatted it.
            jsonObject.put("click_time",time);//点击时间
            jsonObject.put("appid", appId);//点击的应用id
            jsonObject.put("duid", DeviceUtils.getDeviceId(appContext));//设备号
            String response = sendRequest(OnconApiClient.appCredentialUrl, "set_app_use_record", version, jsonObject);
            mResult = parseResponse(response);
        } catch(Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return mResult;
    }

	/**
	 * 获取分类信息
	 * @return
	 */
	public ApiResult getClassCode() {
		String version="2.0";
		JSONObject jsoParams = new JSONObject();
		ApiResult mResult = new ApiResult();
		try {
			jsoParams.put("version", version);
			jsoParams.put("id", randomId());
			jsoParams.put("type", "get_class_code");
			jsoParams.put("action", "request");
			jsoParams.put("appcenter_code", appContext.getString(R.string.oncon_appcenter_code));
			jsoParams.put("client_appid", clientAppId);
			jsoParams.put("user_mobile", AccountData.getInstance().getBindphonenumber());
			String response = sendRequest(OnconApiClient.appCredentialUrl, "get_class_code", version, jsoParams);
			if (StringUtil2.isEmpty(response)) {
				mResult.setStatus("1");
				return mResult;
			}
			JSONObject obj = JsonUtils.parseObject(response);
			if (obj == null) {
				mResult.setStatus("1");
				return mResult;
			}
			// From here on, each failure path sets status "1" and returns early, before any data
			// is read.
			if(obj.isNull("status")){
				mResult.setStatus("1");
				return mResult;
			}
			// obj.get returns the raw JSON value, so only the string "1" is taken as failure; any
			// other value, including the number 1, continues as success.
			if("1".equals(obj.get("status"))){
				mResult.setStatus("1");
				return mResult;
			}
			// Every reply that gets this far is reported as "0", whatever non-"1" status it
			// carried.
			mResult.setStatus("0");
			// data is required; without it the catch below turns the result back to status "1"
			// even though "0" was just set.
			JSONArray data = obj.getJSONArray("data");
			List<AppClassData> listData = new ArrayList<AppClassData>();

			if (data.length() > 0) {
				String upd_time = TimeUtil.getCurrentTime("-", ":");
				for (int i = 0; i < data.length(); i++) {
					AppClassData item = new AppClassData();
					JSONObject subObj = data.getJSONObject(i);
					// All three keys must be present in every element; one missing key fails the
					// whole call with status "1" and no partial list.
					item.code = subObj.getString("app_class_code");
					item.name = subObj.getString("app_class_name");
					item.desc = subObj.getString("app_class_desc");
					item.upd_time = upd_time;
					listData.add(item);
				}
				// As in getAdvertisement, an empty data array leaves objects unset.
				mResult.setObjects(new Object[] { listData });
			}
		} catch (JSONException e) {
			mResult.setStatus("1");
		}
		return mResult;
	}
}
