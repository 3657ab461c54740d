package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LiveInfoData;
import com.ralreno.oncon.data.LoadingBGInfo;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.SkinRejectData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnconApiClient {
	public static int sipPort = 5091;
	public static String sipHost = "sip.messaging.example";
	public static String conferenceHost = "conference.im.messaging.example";
	public static String imHost = "im.messaging.example";
	public static String inviteUrlPrefix = "http://s.workspace.example/vconference/invite/1b5764c3687efbdf?roomid=";
	public static String fileGroupPath = "/group1/M00/";

	// ${...} placeholders are filled in before the request is sent
	public static String appCredentialUrl = "https://jk.workspace.example/api-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	public static String tokenUrl = "http://testapi.workspace.example/api-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";
	public static String blankText = "";

	public Context context;
	public HttpClient2 httpClient;
	public NetworkUtil apiHandler;
	public ApiClient2 requestLogger;
	public String apiVersion = "1.0";
	public String altProtocolVersion = "1.1";

	public OnconApiClient(Context con){
		this.context = con;
		this.httpClient = new HttpClient2();
		this.apiHandler = new NetworkUtil(this.context);
		new HttpClient();
		this.requestLogger = new ApiClient2(con);
	}

	public ApiResult getLiveInfo(String liveid){
		JSONObject jsonobj = new JSONObject();
		ApiResult __bak = new ApiResult();
		try {
			jsonobj.put("version", apiVersion);
			jsonobj.put("id", newRequestId() + "");
			jsonobj.put("type", "videolive_reserve_get");
			jsonobj.put("action", "request");
			jsonobj.put("reserveId", liveid);
			String response = postRequest(appCredentialUrl,
					"videolive_reserve_get", apiVersion, jsonobj);
			if (StringUtil.isEmpty(response)) {
				__bak.setStatus("1");
			} else {
				JSONObject jsonobj2 = JsonUtils.parseObject(response);
				if (jsonobj2 == null) {
					__bak.setStatus("1");
				} else if (jsonobj2.isNull("status")) {
					__bak.setStatus("1");
				} else {
					String status = JsonUtils.getString(jsonobj2, "status");
					String msg = JsonUtils.getString(jsonobj2, "desc");
					LiveInfoData infodata = new LiveInfoData();
					infodata.setLiveName(JsonUtils.getString(jsonobj2, "liveName"));
					infodata.setLiveAnchor(JsonUtils.getString(jsonobj2, "liveAnchor"));
					infodata.setLiveStartTime(JsonUtils.getString(jsonobj2,
							"liveStartTime"));
					infodata.setLiveEndTime(JsonUtils
							.getString(jsonobj2, "liveEndTime"));
					infodata.setLiveIntro(JsonUtils.getString(jsonobj2, "liveIntro"));
					infodata.setLiveSaved(JsonUtils.getString(jsonobj2, "liveSaved"));
					infodata.setLiveReserveState(JsonUtils.getString(jsonobj2,
							"liveReserveState"));
					infodata.setLiveId(JsonUtils.getString(jsonobj2, "liveId"));
					infodata.setGroupId(JsonUtils.getString(jsonobj2, "groupId"));
					__bak.setObjects(new Object[] {infodata});
					__bak.setStatus(status);
					__bak.setDesc(msg);
				}
			}
		} catch (JSONException e) {
		}
		return __bak;
	}

	/**
	 * Returns the localized disconnection message when offline, and the "address empty" message
	 * for an empty or blocked url; both are non-null strings, so callers cannot tell them apart
	 * from a server reply. Only an empty or failed HTTP reply yields null.
	 */
	public final String callService(String url, String postString, int timeout, boolean s){
		String resultstr = "";
		// Both checks must fail before the call is refused, so a connection that is still being
		// set up is allowed through.
		if (!apiHandler.isConnected() && !apiHandler.isConnectedOrConnecting()) {
			Log.d(AppConfig.logTag,"callServiceSignInOut:"
							+ MyApplication.getApplicationInstance().getResources().getString(R.string.network_disconnection));
			return MyApplication.getApplicationInstance().getResources().getString(R.string.network_disconnection);
		} else if (TextUtils.isEmpty(url)|| url	.equals("B0q9Mon934TYmffcw9b1FFEJv3E7D3JS")) {
			// this fixed value stands for an address that must not be called
			return MyApplication.getApplicationInstance().getResources().getString(R.string.net_address_is_empty);
		} else {
			Log.i("url:" + url);
			try {
				// When s is true an empty content type is passed to the HTTP client; otherwise the
				// body is sent as UTF-8 HTML text.
				String charset = s ? "" : "text/html;charset=UTF-8";
				resultstr = httpClient.post(url,postString.getBytes("UTF-8"), timeout, charset);
			} catch (Exception e) {
				Log.e(AppConfig.logTag,e.getMessage(), e);
			}
			if (StringUtil.isEmpty(resultstr)) {
				return null;
			} else {
				// Only non-empty replies reach the logger.
				requestLogger.logResponse(resultstr);
				return resultstr;
			}
		}
	}

	/**
	 * Every request built as a raw string goes through the encrypted post of requestLogger, under
	 * the given interface name and version.
	 */
	public String sendRequest(String url, String name, String ver, String postString) {
		return requestLogger.postEncrypted(url, name, ver, postString);
	}

	public ArrayList<LoadingBGInfo> getLoadingBackgrounds(String mobile) {
		// The resolution is sent as width x height, e.g. 1080 and 1920 give "1080x1920".
		String resolution = BaseActivity.screenWidth + "x" + BaseActivity.screenHeight;
		// The body is joined by hand without escaping, so a mobile value holding a quote or
		// backslash produces invalid JSON.
		String postString = "{" + "\"version\":\"2.0\"," + "\"id\":\""
				+ newRequestId() + "\"," + "\"type\":\"m1_contact_bg\","
				+ "\"action\":\"request\"," + "\"device_type\":\"phone\","
				+ "\"appid\":\"" + context.getPackageName() + "\","
				+ "\"mobile\":\"" + mobile + "\"," + "\"resolution\":\""
				+ resolution + "\"," + "\"dtype\":\"android\"}";
		String response = sendRequest(appCredentialUrl, "m1_contact_bg", "2.0",postString);

		Log.d("beijingtu","直接返回的"+response);
		// If the reply cannot be parsed, json is null and json.has throws a NullPointerException;
		// the catch below swallows it and the method returns null.
		JSONObject json = JsonUtils.parseObject(response);
		JSONArray datas = null;
		ArrayList<LoadingBGInfo>list = null;
		try {
			if (json.has("datas")) {
				datas = json.getJSONArray("datas");
			}
			// A reply with no "datas" array yields null rather than an empty list, so callers must
			// check for null.
			if (datas == null) {
				return null;
			}
			list = new ArrayList<LoadingBGInfo>();
			for (int i = 0; i < datas.length(); i++) {
				// The cast assumes every array element is an object; a non-object element ends the
				// loop early, and the items read so far are still returned.
				JSONObject obj = (JSONObject) datas.get(i);
				LoadingBGInfo info = new LoadingBGInfo();
				// Missing fields become empty strings, so every field of LoadingBGInfo is
				// non-null.
				info.url = obj.has("url") ? obj.getString("url") : "";
				info.jumpUrl = obj.has("jumpUrl") ? obj.getString("jumpUrl") : "";
				info.takeTime = obj.has("takeTime") ? obj.getString("takeTime") : "";
				info.orderBy = obj.has("orderBy") ? obj.getString("orderBy") : "";
				list.add(info);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return list;
	}

	public String getContactBackgroundUrl(String mobile) {
		String url = "";
		String s = "{" + "\"version\":\"" + this.apiVersion + "\","
				+ "\"id\":\"" + newRequestId() + "\","
				+ "\"type\":\"m1_contact_bg\"," + "\"action\":\"request\","
				+ "\"device_type\":\"phone\"," + "\"appid\":\""
				+ context.getPackageName() + "\"," + "\"mobile\":\"" + mobile
				+ "\"" + "}";
		Log.d("beijingtu",appCredentialUrl);
		String response = sendRequest(appCredentialUrl, "m1_contact_bg",
				apiVersion, s);

		// Passing a null response to Log.d here may throw before parsing is reached, depending on
		// the Log wrapper.
		Log.d("beijingtu",response);
		JSONObject jsonobj = JsonUtils.parseObject(response);
		try {
			// The result stays "" when the reply has no "url" or cannot be parsed.
			if (jsonobj.has("url")) {
				url = jsonobj.getString("url");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return url;
	}

	/**
	 * The apps are grouped by attr_code into one PersonAppCategoryData per category, stored in
	 * objects[0]. Status is forced to "0" whatever the server sent. A JSONException, for example a
	 * missing required field such as app_id or load_url, leaves the result half built.
	 */
	public ApiResult getPersonalAppList(String enterCode, String empId,
										String mobile) {
		JSONObject jsonobj = new JSONObject();
		ApiResult __bak = new ApiResult();
		try {
			jsonobj.put("version", apiVersion);
			jsonobj.put("id", newRequestId());
			jsonobj.put("type", "get_personal_applist");
			jsonobj.put("action", "request");
			jsonobj.put("enter_code", enterCode);
			jsonobj.put("oncon_appid", context.getPackageName());
			jsonobj.put("emp_id", empId);
			jsonobj.put("mobile", mobile);
			jsonobj.put("platform", "android@" + getAppVersionName());
			String response = postRequest(appCredentialUrl,
					"get_personal_applist", apiVersion, jsonobj);

			if (StringUtil.isEmpty(response)) {
				__bak.setStatus("1");
			} else {
				JSONObject jsonobj2 = JsonUtils.parseObject(response);
				if (jsonobj2 == null) {
					__bak.setStatus("1");
				} else if (jsonobj2.isNull("status")) {
					__bak.setStatus("1");
				} else {
					// The server's enter_code wins; otherwise the caller's value is copied onto
					// every app.
					String enter_code = "";
					if (!jsonobj2.isNull("enter_code")) {
						enter_code = jsonobj2.getString("enter_code");
					} else {
						enter_code = enterCode;
					}
					if (!jsonobj2.isNull("emp_id")) {
						String emp_id = jsonobj2.getString("emp_id");
						// Side effect: emp_id and enter_name from the reply are saved to the
						// shared preferences.
						MyApplication.getApplicationInstance().preferences.setEmpId(emp_id);
					}
					if (!jsonobj2.isNull("enter_name")) {
						String enter_name = jsonobj2.getString("enter_name");
						MyApplication.getApplicationInstance().preferences.setEnterName(enter_name);
					}
					__bak.setStatus("0");
					JSONArray personalappjson = jsonobj2
							.getJSONArray("applist");
					ArrayList<PersonAppCategoryData> categoryData = new ArrayList<PersonAppCategoryData>();
					// The list is attached before it is filled, so categories added before a parse
					// error are still returned.
					__bak.setObjects(new Object[] {categoryData});
					if (personalappjson.length() > 0) {
						HashMap<String, ArrayList<PersonAppData>> personAppMap = null;
						HashMap<String, String> categoryNameMap = null;
						for (int b = 0; b < personalappjson.length(); b++) {
							PersonAppData personalappinfo = new PersonAppData();
							JSONObject obj = personalappjson.getJSONObject(b);
							personalappinfo.categoryId = obj
									.getString("attr_code");
							personalappinfo.categoryName = obj
									.getString("attr_name");
							personalappinfo.app_id = obj.getString("app_id");
							personalappinfo.app_name = obj
									.getString("app_name");
							personalappinfo.app_type = obj
									.getString("app_type");
							personalappinfo.app_version = obj
									.getString("app_version");
							personalappinfo.app_logo_url = obj
									.getString("app_logo");
							personalappinfo.app_rel_time = obj
									.getString("app_rel_time");
							personalappinfo.app_author = obj.isNull("app_author") ? ""
									: obj.getString("app_author");
							personalappinfo.app_remarks = obj.isNull("app_remarks") ? ""
									: obj.getString("app_remarks");
							personalappinfo.app_desc_url = obj.isNull("app_desc_url") ? ""
									: obj.getString("app_desc_url");
							personalappinfo.app_install_url = obj.isNull("install_url") ? ""
									: obj.getString("install_url");
							personalappinfo.app_load_url = obj
									.getString("load_url");
							personalappinfo.app_packagename = obj
									.isNull("packagename") ? ""
									: obj.getString("packagename");
							personalappinfo.app_transact_key = obj
									.isNull("transact_key") ? "" : obj
									.getString("transact_key");
							personalappinfo.enter_code = enter_code;
							String param1 = "";
							// "param" takes precedence over "comm_param"; when both are null the
							// value is "".
							if (obj.isNull("param")) {
								param1 = obj.isNull("comm_param") ? ""
										: obj.getString("comm_param");
								personalappinfo.param = param1;
							} else {
								param1 = obj.getString("param");
								personalappinfo.param = param1;
							}
							personalappinfo.app_class1_name = obj
									.isNull("app_class1_name") ? "" : obj
									.getString("app_class1_name");
							personalappinfo.app_class1_priority = obj
									.isNull("app_class1_priority") ? "" : obj
									.getString("app_class1_priority");
							personalappinfo.app_class1_code = obj
									.isNull("app_class1_code") ? "" : obj
									.getString("app_class1_code");

							personalappinfo.app_class2_name = obj
									.isNull("app_class2_name") ? "" : obj
									.getString("app_class2_name");
							personalappinfo.app_class2_priority = obj
									.isNull("app_class2_priority") ? "" : obj
									.getString("app_class2_priority");
							personalappinfo.app_class2_code = obj
									.isNull("app_class2_code") ? "" : obj
									.getString("app_class2_code");
							personalappinfo.priority = obj.isNull("priority") ? ""
									: obj.getString("priority");

							if (personAppMap == null) {
								personAppMap = new HashMap<String, ArrayList<PersonAppData>>();
							}
							// Apps with an empty attr_code go into no category and are dropped.
							if (!StringUtil.isEmpty(personalappinfo.categoryId) && personAppMap.containsKey(personalappinfo.categoryId)) {
								ArrayList<PersonAppData> appList = personAppMap.get(personalappinfo.categoryId);
								appList.add(personalappinfo);
							} else if (!StringUtil.isEmpty(personalappinfo.categoryId) && !personAppMap.containsKey(personalappinfo.categoryId)) {
								ArrayList<PersonAppData> appList = new ArrayList<PersonAppData>();
								appList.add(personalappinfo);
								personAppMap.put(personalappinfo.categoryId, appList);
								if (categoryNameMap == null) {
									categoryNameMap = new HashMap<String,String>();
								}
								// The first attr_name seen for a category is kept; later names for
								// the same id are ignored.
								if (!categoryNameMap.containsKey(personalappinfo
										.categoryId)) {
									categoryNameMap.put(personalappinfo.categoryId,
											personalappinfo.categoryName);
								}
							}
						}
						// If every app had an empty attr_code, categoryNameMap is still null here
						// and this loop throws a NullPointerException. Category order follows
						// HashMap iteration, not the server order.
						for (Map.Entry<String, String> entry : categoryNameMap.entrySet()) {
							String categoryId = entry.getKey();
							String categoryName = entry
									.getValue();
							PersonAppCategoryData appCategoryData = new PersonAppCategoryData();
							appCategoryData.categoryId = categoryId;
							appCategoryData.categoryName = categoryName;
							appCategoryData.list = personAppMap.get(appCategoryData.categoryId);
							categoryData.add(appCategoryData);
						}
					}
				}
			}
		} catch (JSONException e) {
		}
		return __bak;
	}

	public JSONObject authOfficialAccount(String role, String pnbr,
										  String nbr) {
		JSONObject jsonobj2 = null;
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("version", apiVersion);
			jsonobj.put("id", newRequestId());
			jsonobj.put("type", "m1_auth_oaccount");
			// nbr is not sent. Any failure, including an unparsable reply, returns null.
			jsonobj.put("opt", role);
			jsonobj.put("account", pnbr);
			String response = postRequest(appCredentialUrl,
					"m1_auth_oaccount", apiVersion, jsonobj);
			jsonobj2 = JsonUtils.parseObject(response);
		} catch (Exception e) {
		}
		return jsonobj2;
	}

	public ApiResult getAppGrade(String ec, String appid) {
		JSONObject jsonobj = new JSONObject();
		ApiResult __bak = new ApiResult();
		try {
			jsonobj.put("version", apiVersion);
			jsonobj.put("id", newRequestId());
			jsonobj.put("type", "get_app_calculategrade");
			jsonobj.put("action", "request");
			jsonobj.put("enter_code", ec);
			jsonobj.put("mobile", AccountData.getInstance().getBindphonenumber());
			jsonobj.put("appid", appid);
			String response = postRequest(appCredentialUrl,
					"get_app_calculategrade", apiVersion, jsonobj);
			if (StringUtil.isEmpty(response)) {
				__bak.setStatus("1");
			} else {
				JSONObject data3 = JsonUtils.parseObject(response);
				if (data3 == null) {
					__bak.setStatus("1");
				} else if (data3.isNull("status")) {
					__bak.setStatus("1");
				} else {
					String status = data3.getString("status");
					__bak.setStatus(status);
					String desc = "";
					if (data3.has("desc")) {
						desc = data3.getString("desc");
					}
					__bak.setDesc(desc);
					JSONObject gradeMap = null;
					if (data3.has("gradeMap")) {
						gradeMap = data3.getJSONObject("gradeMap");
					}
					if (gradeMap != null) {
						GradeStats gradeData = new GradeStats();
						gradeData.avgGrade = data3.has("avgGrade") ? data3.getString("avgGrade")
								: "";
						// Missing star buckets count as 0. A value that is not a number throws
						// NumberFormatException, which the general catch turns into status "1"
						// with no grade data.
						gradeData.fiveStarCount = gradeMap.has("5") ? Integer
								.parseInt(gradeMap.getString("5")) : 0;
						gradeData.fourStarCount = gradeMap.has("4") ? Integer
								.parseInt(gradeMap.getString("4")) : 0;
						gradeData.threeStarCount = gradeMap.has("3") ? Integer
								.parseInt(gradeMap.getString("3")) : 0;
						gradeData.twoStarCount = gradeMap.has("2") ? Integer
								.parseInt(gradeMap.getString("2")) : 0;
						gradeData.oneStarCount = gradeMap.has("1") ? Integer
								.parseInt(gradeMap.getString("1")) : 0;
						gradeData.zeroStarCount = gradeMap.has("0") ? Integer
								.parseInt(gradeMap.getString("0")) : 0;
						// For example, counts 3, 1, 0, 0, 1, 0 give totalCount 5. avgGrade is read
						// from the top level, not from gradeMap.
						gradeData.totalCount = gradeData.fiveStarCount + gradeData.fourStarCount
								+ gradeData.threeStarCount + gradeData.twoStarCount
								+ gradeData.oneStarCount + gradeData.zeroStarCount;
						// Grade data is attached only when gradeMap is present; otherwise objects
						// stay unset even when status is set.
						__bak.setObjects(new Object[] {gradeData});
					}
				}
			}
		} catch (JSONException e) {
			__bak.setStatus("1");
		} catch (Exception ex) {
			__bak.setStatus("1");
		}
		return __bak;
	}

	public JSONObject isContactPhotoUploaded(String type, String username,
											 String time, String sessionId) {
		// Built as raw text without escaping, like the other hand-built bodies, and the parsed
		// reply is returned as is, possibly null.
		String s = "";
		s += "{";
		s += "\"version\":\"" + apiVersion + "\",";
		s += "\"id\":\"" + newRequestId() + "\",";
		s += "\"type\":\"m1_contact_photo_isUpload\",";
		s += "\"action\":\"request\",";
		s += "\"flag\":\"" + type + "\",";
		s += "\"username\":\"" + username + "\",";
		s += "\"timestamp\":\"" + time + "\",";
		s += "\"appId\":\"" + context.getPackageName() + "\",";
		s += "\"sessionId\":\"" + sessionId + "\"";
		s += "}";
		String response = sendRequest(appCredentialUrl,
				"m1_contact_photo_isUpload", apiVersion, s);
		JSONObject obj = JsonUtils.parseObject(response);
		return obj;
	}

	/**
	 * Uses version "2.0" and a string id, unlike getSkinModel, which posts the same
	 * "get_app_model" type with apiVersion and model_version. The two differ only in which reply
	 * fields they read.
	 */
	public ApiResult getAppModelData() {
		JSONObject jsondata = new JSONObject();
		ApiResult __bak = new ApiResult();
		try {
			jsondata.put("version", "2.0");
			jsondata.put("id", Integer.toString(newRequestId()));
			jsondata.put("type", "get_app_model");
			jsondata.put("action", "request");
			jsondata.put("appId", AppConfig.appId);
			// A missing enter code is sent as "" so the key is always present; mobile is left out
			// entirely when no phone is bound.
			jsondata.put("enter_code",
					StringUtil.emptyIfNull(MyApplication.getApplicationInstance().preferences.getEnterCode()));
			if (!TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
				jsondata.put("mobile", AccountData.getInstance().getBindphonenumber());
			}
			jsondata.put("app_version", AppConfig.appVersion);
			String response = postRequest(appCredentialUrl,
					"get_app_model", "2.0", jsondata);
			if (StringUtil.isEmpty(response)) {
				__bak.setStatus("1");
			} else {
				JSONObject jsonobj2 = JsonUtils.parseObject(response);
				if (jsonobj2 == null) {
					__bak.setStatus("1");
				} else if (jsonobj2.isNull("status")) {
					__bak.setStatus("1");
				} else {
					SkinRejectData rejectData = new SkinRejectData();
					__bak.setStatus(jsonobj2.getString("status"));
					String msg = "";
					if (jsonobj2.has("desc")) {
						msg = jsonobj2.getString("desc");
					}
					__bak.setDesc(msg);
					rejectData.reqTime = jsonobj2.has("reqTime") ? jsonobj2.getString("reqTime") : "";
					rejectData.isFullData = jsonobj2.has("isFullData") ? jsonobj2.getString("isFullData") : "";
					String datas = "";
					if (jsonobj2.has("datas")){
						datas = jsonobj2.getString("datas");
					}
					// When "datas" is absent, parseDatas receives "".
					rejectData.parseDatas(datas);
					__bak.setObjects(new Object[] {rejectData});
				}
			}
		} catch (JSONException e) {
		}
		return __bak;
	}

	public ApiResult getSkinModel() {
		JSONObject jsondata = new JSONObject();
		ApiResult __bak = new ApiResult();
		try {
			jsondata.put("version", apiVersion);
			jsondata.put("id", newRequestId());
			jsondata.put("type", "get_app_model");
			jsondata.put("action", "request");
			if (!TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
				jsondata.put("mobile", AccountData.getInstance().getBindphonenumber());
			}
			jsondata.put("appId", AppConfig.appId);
			jsondata.put("enter_code",
					StringUtil.emptyIfNull(MyApplication.getApplicationInstance().preferences.getEnterCode()));
			jsondata.put("app_version", AppConfig.appVersion);
			jsondata.put("model_version", AccountData.getInstance().getCurrVersion());
			String response = postRequest(appCredentialUrl,
					"get_app_model", apiVersion, jsondata);
			if (StringUtil.isEmpty(response)) {
				__bak.setStatus("1");
			} else {
				JSONObject jsonobj2 = JsonUtils.parseObject(response);
				if (jsonobj2 == null) {
					__bak.setStatus("1");
				} else if (jsonobj2.isNull("status")) {
					__bak.setStatus("1");
				} else {
					SkinRejectData rejectData = new SkinRejectData();
					__bak.setStatus(jsonobj2.getString("status"));
					String msg = "";
					if (jsonobj2.has("desc")) {
						msg = jsonobj2.getString("desc");
					}
					__bak.setDesc(msg);
					rejectData.skin_url = jsonobj2.has("model_url") ? jsonobj2
							.getString("model_url") : "";
					rejectData.skin_version = jsonobj2.has("model_version") ? jsonobj2
							.getString("model_version") : "";
					__bak.setObjects(new Object[] {rejectData});
				}
			}
		} catch (JSONException e) {
		}
		return __bak;
	}

	public JSONObject uploadContactPhoto(String username, String type,
										 String base64Str) {
		JSONObject jsondata = new JSONObject();
		try {
			jsondata.put("version", "2.0");
			jsondata.put("id", newRequestId());
			jsondata.put("type", "m1_contact_photo_upload");
			jsondata.put("action", "request");
			jsondata.put("username", username);
			jsondata.put("photo_type", type);
			jsondata.put("photo_content", base64Str);
			jsondata.put("appId", context.getPackageName());
			jsondata.put("sessionId",AccountData.getInstance().getSessionId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		String response = postRequest(appCredentialUrl,
				"m1_contact_photo_upload", "2.0", jsondata);
		return JsonUtils.parseObject(response);
	}

	public ApiResult updateNickname(String usrname, String nickName) {
		JSONObject jsonobj = new JSONObject();
		ApiResult __bak = new ApiResult();
		try {
			jsonobj.put("version", apiVersion);
			jsonobj.put("id", newRequestId());
			jsonobj.put("type", "m1_contact_nickname_upd");
			jsonobj.put("action", "request");
			jsonobj.put("username", usrname);
			jsonobj.put("nickname", nickName);
			String response = postRequest(appCredentialUrl,
					"m1_contact_nickname_upd", apiVersion, jsonobj);

			if (StringUtil.isEmpty(response)) {
				__bak.setStatus("1");
			} else {
				JSONObject jsonobj2 = JsonUtils.parseObject(response);
				if (jsonobj2 == null) {
					__bak.setStatus("1");
				} else if (jsonobj2.isNull("status")) {
					__bak.setStatus("1");
				} else {
					String status = JsonUtils.getString(jsonobj2, "status");
					String msg = JsonUtils.getString(jsonobj2, "desc");
					__bak.setStatus(status);
					__bak.setDesc(msg);
				}
			}
		} catch (JSONException e) {
		}
		return __bak;
	}

	public ApiResult queryInstalledMembers(String groupid) {
		JSONObject jsonobj = new JSONObject();
		ApiResult __bak = new ApiResult();
		try {
			jsonobj.put("version", apiVersion);
			jsonobj.put("id", newRequestId());
			jsonobj.put("type", "m1_isinstalled_query");
			jsonobj.put("roomjid", groupid + "@" + conferenceHost);
			String response = postRequest(appCredentialUrl, "m1_isinstalled_query", apiVersion, jsonobj);

			if (StringUtil.isEmpty(response)) {
				__bak.setStatus("1");
			} else {
				JSONObject jsonobj2 = JsonUtils.parseObject(response);
				if (jsonobj2 == null) {
					__bak.setStatus("1");
				} else {
					// Any non-null status is reported as "0", whatever its value. The member list
					// is read even when status is missing.
					if (jsonobj2.isNull("status")) {
						__bak.setStatus("1");
					} else {
						__bak.setStatus("0");
					}
					if (!jsonobj2.isNull("meblist")) {
						JSONArray array = jsonobj2.getJSONArray("meblist");
						List<String> meblist = new ArrayList<String>();
						for (int i = 0; i < array.length(); i++) {
							meblist.add(array.getString(i));
						}
						__bak.setObjects(new Object[] {meblist});
					}
				}
			}
		} catch (JSONException e) {
		}
		return __bak;
	}

}
