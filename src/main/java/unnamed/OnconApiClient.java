/*
 * Wraps the client's server operations, one method per call. Each method builds a JSON request
 * with a version, a random six-digit id, a type name and usually action "request", sends it, and
 * turns the reply into an ApiResult (status, desc, object array) or returns the parsed JSONObject
 * itself. Most calls go through postRequest to the gateway handler, using the appCredentialUrl or
 * main_url template, and there a missing or unreadable reply gives status "1". Location and device
 * calls use sendRequest(url, json) instead, which URL-encodes the body in GBK and reads a nested
 * "response" code, with "2" for transport failure. Many calls read the bound phone number and
 * session from AccountData, and some write enterprise codes into the application preferences.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AddressData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.BizFuncData;
import com.ralreno.oncon.data.CommentData;
import com.ralreno.oncon.data.CommentsData;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.ConfInfoData;
import com.ralreno.oncon.data.ConnectionsBgInfo;
import com.ralreno.oncon.data.ConnectionsInfo;
import com.ralreno.oncon.data.DepRoomRelationData;
import com.ralreno.oncon.data.EduExperienceData;
import com.ralreno.oncon.data.EducationInfo;
import com.ralreno.oncon.data.EnterData;
import com.ralreno.oncon.data.JobInfo;
import com.ralreno.oncon.data.LiveInfoData;
import com.ralreno.oncon.data.LoadingBGInfo;
import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.MoreFragmentAppGroupData;
import com.ralreno.oncon.data.OffMsgNoticeData;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppVersionData;
import com.ralreno.oncon.data.PrivateConfigInfo;
import com.ralreno.oncon.data.SMSTemplateData;
import com.ralreno.oncon.data.ShareTemplateData;
import com.ralreno.oncon.data.SkinRejectData;
import com.ralreno.oncon.data.TopContactData;
import com.ralreno.oncon.data.UserBaseInfoData;
import com.ralreno.oncon.data.UserInfoData;
import com.ralreno.oncon.data.VideoConfData;
import com.ralreno.oncon.data.WorkExperienceData;
import com.ralreno.onloc.entry.LocationInfo;
import com.ralreno.onloc.net.NetConnectMan;
import com.ralreno.onloc.receiver.LocationRule;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;



/**
 * Holds only its transport helpers and the context, so no state is carried between calls. Each
 * public method is a self-contained round trip that builds its own request and result objects.
 */
public class OnconApiClient {
	/**
	 * Static settings are shared by every instance. sipServerHost and sipServerPort further down
	 * are separate fields that hold the same values, so changing one pair does not change the
	 * other.
	 */
	public static int sipPort = 5091;
	public static String sipHost = "sip.messaging.example";
	/**
	 * conferenceHost is the suffix appended after "@" to a group id to form the room JID, as
	 * queryInstalledMembers and setFullInteract do.
	 */
	public static String conferenceHost = "conference.im.messaging.example";
	public static String imHost = "im.messaging.example";
	/**
	 * Callers append a room id to this prefix, since it already ends in the roomid parameter name.
	 */
	public static String inviteUrlPrefix = "http://s.workspace.example/vconference/invite/1b5764c3687efbdf?roomid=";
	public static String fileGroupPath = "/group1/M00/";

	// ${...} placeholders are filled in before the request is sent
	public static String appCredentialUrl = "https://jk.workspace.example/api-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	/**
	 * Uses the same three placeholders as appCredentialUrl but has no access_token parameter at
	 * the end.
	 */
	public static String credentialUrl = "https://jk.workspace.example/api-service/client_credential/${NAME}/${VERSION}?issecurity=${SECURITY}";
	/**
	 * Carries six query placeholders. Nothing in this class substitutes them.
	 */
	public static String tokenUrl = "http://testapi.workspace.example/api-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";
	public static String blankText = "";

	public Context context;
	public HttpClient2 httpClient;
	/**
	 * Serves two roles: callService asks it about connectivity before posting, and postRequest
	 * hands it every gateway call.
	 */
	public NetworkUtil apiHandler;
	/**
	 * Besides logging the text of requests and replies, it also performs the raw-string posts made
	 * by sendRequest(url, name, ver, body) and by httpPost.
	 */
	public ApiClient2 requestLogger;
	/**
	 * Sent as "version" by most requests and passed on to postRequest. altProtocolVersion is read
	 * only by getContactsUpdate.
	 */
	public String apiVersion = "1.0";
	public String altProtocolVersion = "1.1";

	/**
	 * The context is kept for the whole life of the client. Many methods call getPackageName on
	 * it, and others use it for string resources and device ids.
	 */
	public OnconApiClient(Context con){
		this.context = con;
		this.httpClient = new HttpClient2();
		this.apiHandler = new NetworkUtil(this.context);
		new HttpClient();
		this.requestLogger = new ApiClient2(con);
	}

	/**
	 * Fetches one live-broadcast reservation. Status "1" means no reply, no JSON, or no status.
	 * Otherwise status and desc come from the reply, and objects[0] is a LiveInfoData with nine
	 * fields read through JsonUtils.getString.
	 */
	public ApiResult getLiveInfo(String liveid){
		JSONObject jsonobj = new JSONObject();
		ApiResult __bak = new ApiResult();
		try {
			jsonobj.put("version", apiVersion);
			// Appending "" sends the id as a string here, while many other requests put the int
			// directly.
			jsonobj.put("id", newRequestId() + "");
			jsonobj.put("type", "videolive_reserve_get");
			jsonobj.put("action", "request");
			jsonobj.put("reserveId", liveid);
			// The type name is given twice, once inside the body and once as the action argument
			// that postRequest passes to the handler with the version.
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
	 * Posts postString as UTF-8 bytes and returns the reply text. Two cases return a localized
	 * message text instead of a reply, so callers such as postData must compare against those
	 * texts: no network, and an empty url or the fixed sentinel value.
	 */
	public final String callService(String url, String postString, int timeout, boolean s){
		String resultstr = "";
		// The call is skipped only when the handler reports the network as neither connected nor
		// connecting. A connection still being set up lets the post go ahead.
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
				// The flag picks the content type. For example, true passes an empty string and
				// false passes text/html with UTF-8. submitSignIn feeds its isSecurity flag in
				// here.
				String charset = s ? "" : "text/html;charset=UTF-8";
				// The timeout is passed through unchanged; the callers in this class use 30000.
				resultstr = httpClient.post(url,postString.getBytes("UTF-8"), timeout, charset);
			} catch (Exception e) {
				// Any exception is only logged, which leaves resultstr empty and leads to the null
				// return below.
				Log.e(AppConfig.logTag,e.getMessage(), e);
			}
			// An empty reply becomes null rather than "". Only non-empty replies reach the
			// response log.
			if (StringUtil.isEmpty(resultstr)) {
				return null;
			} else {
				requestLogger.logResponse(resultstr);
				return resultstr;
			}
		}
	}

	/**
	 * A raw-string counterpart of postRequest. It hands a prebuilt JSON text with its type name
	 * and version to requestLogger.postEncrypted and returns that call's reply text unchanged.
	 */
	public String sendRequest(String url, String name, String ver, String postString) {
		return requestLogger.postEncrypted(url, name, ver, postString);
	}

	/**
	 * Builds the body by string concatenation with no JSON escaping. mobile and the package name
	 * must therefore contain no quotes or backslashes, or the server receives broken JSON.
	 */
	public ArrayList<LoadingBGInfo> getLoadingBackgrounds(String mobile) {
		// Formats the screen size as width x height. A 1080 by 1920 screen is sent as "1080x1920".
		String resolution = BaseActivity.screenWidth + "x" + BaseActivity.screenHeight;
		String postString = "{" + "\"version\":\"2.0\"," + "\"id\":\""
				+ newRequestId() + "\"," + "\"type\":\"m1_contact_bg\","
				+ "\"action\":\"request\"," + "\"device_type\":\"phone\","
				+ "\"appid\":\"" + context.getPackageName() + "\","
				+ "\"mobile\":\"" + mobile + "\"," + "\"resolution\":\""
				+ resolution + "\"," + "\"dtype\":\"android\"}";
		// Uses version "2.0" both in the body and in the call, independent of apiVersion.
		String response = sendRequest(appCredentialUrl, "m1_contact_bg", "2.0",postString);

		Log.d("beijingtu","直接返回的"+response);
		JSONObject json = JsonUtils.parseObject(response);
		JSONArray datas = null;
		ArrayList<LoadingBGInfo>list = null;
		try {
			// Returns null unless the reply has a "datas" array. Otherwise each element becomes a
			// LoadingBGInfo whose four fields default to "" when their key is absent.
			if (json.has("datas")) {
				datas = json.getJSONArray("datas");
			}
			if (datas == null) {
				return null;
			}
			list = new ArrayList<LoadingBGInfo>();
			for (int i = 0; i < datas.length(); i++) {
				JSONObject obj = (JSONObject) datas.get(i);
				LoadingBGInfo info = new LoadingBGInfo();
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

	/**
	 * Sends the same m1_contact_bg type but without resolution or dtype, and with apiVersion. Only
	 * the top-level "url" of the reply is read.
	 */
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

		Log.d("beijingtu",response);
		JSONObject jsonobj = JsonUtils.parseObject(response);
		try {
			if (jsonobj.has("url")) {
				url = jsonobj.getString("url");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return url;
	}

	/**
	 * Lists the apps available to an employee and groups them by category. objects[0] is a list of
	 * PersonAppCategoryData, each holding the apps that share one attr_code.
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
					// The reply's enter_code takes priority over the argument. The chosen value is
					// stamped onto every app below.
					String enter_code = "";
					if (!jsonobj2.isNull("enter_code")) {
						enter_code = jsonobj2.getString("enter_code");
					} else {
						enter_code = enterCode;
					}
					// These two side effects update the stored employee id and enterprise name
					// whenever the reply carries them, even if the app list parse later fails.
					if (!jsonobj2.isNull("emp_id")) {
						String emp_id = jsonobj2.getString("emp_id");
						MyApplication.getApplicationInstance().preferences.setEmpId(emp_id);
					}
					if (!jsonobj2.isNull("enter_name")) {
						String enter_name = jsonobj2.getString("enter_name");
						MyApplication.getApplicationInstance().preferences.setEnterName(enter_name);
					}
					// Status is forced to "0" once a status key exists, whatever value the server
					// sent.
					__bak.setStatus("0");
					// "applist" is required. If it is missing, getJSONArray throws, the catch
					// below swallows it, and status stays "0" with the empty category list already
					// attached.
					JSONArray personalappjson = jsonobj2
							.getJSONArray("applist");
					ArrayList<PersonAppCategoryData> categoryData = new ArrayList<PersonAppCategoryData>();
					// The list is attached before it is filled. Categories added later appear in
					// the result because the same list object is referenced.
					__bak.setObjects(new Object[] {categoryData});
					if (personalappjson.length() > 0) {
						HashMap<String, ArrayList<PersonAppData>> personAppMap = null;
						HashMap<String, String> categoryNameMap = new HashMap<String, String>();
						for (int b = 0; b < personalappjson.length(); b++) {
							PersonAppData personalappinfo = new PersonAppData();
							JSONObject obj = personalappjson.getJSONObject(b);
							// Nine keys are read with getString and so are required per app:
							// attr_code, attr_name, app_id, app_name, app_type, app_version,
							// app_logo, app_rel_time and load_url. One missing key aborts the
							// whole parse. The other keys default to "".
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
							// param falls back to comm_param, then to "", so an app carrying only
							// comm_param still gets a value.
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

							// Groups apps by attr_code. For example, apps tagged A, B, A give the
							// map A→[app1, app3] and B→[app2], keeping server order within each
							// category.
							if (personAppMap == null) {
								personAppMap = new HashMap<String, ArrayList<PersonAppData>>();
							}
							// An app with an empty attr_code matches neither branch and is dropped
							// from the result.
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
								// The first name seen for a category is kept, so later apps with a
								// different attr_name for the same code do not rename it.
								if (!categoryNameMap.containsKey(personalappinfo
										.categoryId)) {
									categoryNameMap.put(personalappinfo.categoryId,
											personalappinfo.categoryName);
								}
							}
						}
						// If every app had an empty attr_code, categoryNameMap is still empty here
						// and no category is added. Category order follows
						// HashMap iteration, not the server order.
						for (Map.Entry<String, String> entry : categoryNameMap.entrySet()) {
							String categoryId = entry.getKey();
							String categoryName = entry
									.getValue();
							PersonAppCategoryData appCategoryData = new PersonAppCategoryData();
							appCategoryData.categoryId = categoryId;
							appCategoryData.categoryName = categoryName;
							// Each category object receives the very list stored in personAppMap,
							// not a copy.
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

	/**
	 * Sends role as opt and pnbr as account. It returns the parsed reply or null, and any
	 * exception while building or sending also yields null.
	 */
	public JSONObject authOfficialAccount(String role, String pnbr,
										  String nbr) {
		JSONObject jsonobj2 = null;
		try {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("version", apiVersion);
			jsonobj.put("id", newRequestId());
			jsonobj.put("type", "m1_auth_oaccount");
			jsonobj.put("opt", role);
			jsonobj.put("account", pnbr);
			String response = postRequest(appCredentialUrl,
					"m1_auth_oaccount", apiVersion, jsonobj);
			jsonobj2 = JsonUtils.parseObject(response);
		} catch (Exception e) {
		}
		return jsonobj2;
	}

	/**
	 * Reads an app's rating distribution. When the reply has "gradeMap", objects[0] is a
	 * GradeStats with per-star counts for 0 to 5 and their sum.
	 */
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
					// Without gradeMap only status and desc are set, and objects stays as
					// constructed.
					if (data3.has("gradeMap")) {
						gradeMap = data3.getJSONObject("gradeMap");
					}
					if (gradeMap != null) {
						GradeStats gradeData = new GradeStats();
						// avgGrade comes from the top level of the reply, not from gradeMap.
						gradeData.avgGrade = data3.has("avgGrade") ? data3.getString("avgGrade")
								: "";
						// Counts arrive as text and are parsed as ints, and a missing star key
						// counts as 0. For example, {"5":"3","4":"1","1":"2"} gives five=3,
						// four=1, one=2 and totalCount 6.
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
						gradeData.totalCount = gradeData.fiveStarCount + gradeData.fourStarCount
								+ gradeData.threeStarCount + gradeData.twoStarCount
								+ gradeData.oneStarCount + gradeData.zeroStarCount;
						__bak.setObjects(new Object[] {gradeData});
					}
				}
			}
		} catch (JSONException e) {
			__bak.setStatus("1");
		} catch (Exception ex) {
			// A non-numeric count throws NumberFormatException, which this handler catches. It
			// overrides the status already copied from the reply with "1".
			__bak.setStatus("1");
		}
		return __bak;
	}

	/**
	 * Concatenates the request by hand, so the values must not contain quotes. It returns the
	 * parsed reply of m1_contact_photo_isUpload, or whatever parseObject yields for an empty
	 * reply.
	 */
	public JSONObject isContactPhotoUploaded(String type, String username,
											 String time, String sessionId) {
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
	 * Requests the app model with version "2.0". objects[0] is a SkinRejectData carrying reqTime,
	 * isFullData and the parsed "datas" text.
	 */
	public ApiResult getAppModelData() {
		JSONObject jsondata = new JSONObject();
		ApiResult __bak = new ApiResult();
		try {
			jsondata.put("version", "2.0");
			// Sends the id as a string.
			jsondata.put("id", Integer.toString(newRequestId()));
			jsondata.put("type", "get_app_model");
			jsondata.put("action", "request");
			jsondata.put("appId", AppConfig.appId);
			// Sends "" when no enterprise code is stored, rather than omitting the key.
			jsondata.put("enter_code",
					StringUtil.emptyIfNull(MyApplication.getApplicationInstance().preferences.getEnterCode()));
			// The mobile key is included only when a bound number exists.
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
					// The raw "datas" text, or "" when absent, is handed to
					// SkinRejectData.parseDatas to interpret.
					rejectData.parseDatas(datas);
					__bak.setObjects(new Object[] {rejectData});
				}
			}
		} catch (JSONException e) {
		}
		return __bak;
	}

	/**
	 * Uses the same get_app_model type as getAppModelData but also sends the current
	 * model_version. Only model_url and model_version are read back into a SkinRejectData.
	 */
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

	/**
	 * Uploads a contact photo already encoded as text. Errors while building the request are only
	 * printed, and the request is still sent with whatever fields were set.
	 */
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
		// This sits outside the try, so the post happens even if building the request failed. The
		// parsed reply is returned as is.
		String response = postRequest(appCredentialUrl,
				"m1_contact_photo_upload", "2.0", jsondata);
		return JsonUtils.parseObject(response);
	}

	/**
	 * Updates a nickname. Status and desc are copied from the reply, and no objects are attached.
	 */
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

	/**
	 * Asks which members of a group have the client installed. The group id is turned into a room
	 * JID, for example "g1" becomes "g1@" followed by conferenceHost.
	 */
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
					// Any non-null status becomes "0", whatever its value.
					if (jsonobj2.isNull("status")) {
						__bak.setStatus("1");
					} else {
						__bak.setStatus("0");
					}
					// The member list is read whenever the reply parses, even when status was
					// missing and set to "1". objects[0] is then a list of member strings.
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
	}// 组名
	/**
	 * Same values as sipHost and sipPort, but separate fields.
	 */
	public static String sipServerHost = "sip.messaging.example";
	public static int sipServerPort = 5091;
	public ServiceHelper serviceHelper;

	// 获取收货地址列表
	public ApiResult getShippingAddresses() {
		String recvStr;
		JSONObject root;

		// Each request below that uses a do/while(false) block relies on break to skip the
		// remaining parsing. Every early exit has already set status "1".
		ApiResult ret = new ApiResult();

		try {
			JSONObject addrobj;
			String addrArray;
			JSONObject obj;

			root = new JSONObject();

			root.put("version", apiVersion);
			root.put("id", newRequestId());
			root.put("type", "shippingaddress_get");
			root.put("action", "request");
			// The mobile is the bound number from AccountData, so the account must be bound before
			// this call returns anything useful.
			root.put("mobile", AccountData.getInstance().getBindphonenumber());

			recvStr = postRequest(appCredentialUrl, "shippingaddress_get",
					apiVersion, root);

			do {
				if (StringUtils3.isBlank(recvStr)) {
					ret.setStatus("1");
					break;
				}
				obj = JsonUtils.parseObject(recvStr);

				if (obj == null) {
					ret.setStatus("1");
					break;
				}
				if (obj.isNull("status")) {
					ret.setStatus("1");
					break;
				}
				ret.setStatus(obj.getString("status"));
				ret.setDesc(obj.has("desc") ? obj.getString("desc") : "");
				// "addresslist" arrives as text and is parsed again with JsonUtils.parseArray.
				// objects are set only when at least one address exists.
				addrArray = obj.has("addresslist") ? obj
						.getString("addresslist") : "";
				if (!TextUtils.isEmpty(addrArray)) {
					JSONArray array = JsonUtils.parseArray(addrArray);

					if (array != null) {
						if (array.length() > 0) {
							ArrayList<AddressData> addrList = new ArrayList<AddressData>();
							for (int i = 0; i < array.length(); ++i) {
								AddressData data = new AddressData();
								addrobj = array.getJSONObject(i);
								// Ten keys are read with getString and so are required per
								// address, from id through telephone. A missing one throws, the
								// catch leaves the reply's status in place, and no list is
								// attached.
								data.id = addrobj.getString("id");
								data.member = addrobj.getString("member");
								data.address = addrobj.getString("address");

								data.district = addrobj.getString("district");
								data.district_zh_cn = addrobj
										.getString("district_zh_cn");
								data.district_en = addrobj
										.getString("district_en");
								data.name = addrobj.getString("name");
								data.postcode = addrobj.getString("postcode");
								data.mobile = addrobj.getString("mobile");
								data.telephone = addrobj.getString("telephone");

								addrList.add(data);
							}
							ret.setObjects(new Object[] { addrList });
						}
					}
				}
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	/**
	 * Sends the SIM's IMSI together with the mobile country and network codes cut from it, and
	 * returns the parsed reply.
	 */
	public JSONObject requestAKey1() {
		String key;
		JSONObject obj;
		String requestBody;

		String imsi;
		String mcc;
		String mnc;

		imsi = DeviceUtils.getImsi(context);
		mcc = "";
		mnc = "";

		// Takes the first three digits as mcc and the next two as mnc. For example,
		// "123456789012345" gives mcc "123" and mnc "45". An IMSI shorter than five characters, or
		// null, leaves both as "".
		if (imsi != null && imsi.length() >= 5) {
			mcc = imsi.substring(0, 3);
			mnc = imsi.substring(3, 5);
		}

		// String concatenation writes a null IMSI as the text null inside quotes, so the server
		// receives "null" rather than a JSON null.
		requestBody = "{\"version\":\"" + apiVersion + "\",\"id\":\""
				+ newRequestId()
				+ "\",\"type\":\"get_a_key_1\",\"action\":\"request\","
				+ "\"imsiNumber\":\"" + imsi + "\",\"mcc\":\"" + mcc
				+ "\",\"mnc\":\"" + mnc + "\"" + "}";

		key = sendRequest(appCredentialUrl, "get_a_key_1", apiVersion,
				requestBody);

		obj = JsonUtils.parseObject(key);

		return obj;
	}

	/**
	 * Like requestAKey1 but sends only the IMSI and uses type get_a_key_2.
	 */
	public JSONObject requestAKey2() {
		String key;
		JSONObject obj;
		String requestBody;

		String imsi;
		imsi = DeviceUtils.getImsi(context);

		requestBody = "{\"version\":\"" + apiVersion + "\",\"id\":\""
				+ newRequestId()
				+ "\",\"type\":\"get_a_key_2\",\"action\":\"request\","
				+ "\"imsiNumber\":\"" + imsi + "\"}";

		key = sendRequest(appCredentialUrl, "get_a_key_2", apiVersion,
				requestBody);

		obj = JsonUtils.parseObject(key);

		return obj;
	}

	// 删除收货地址
	public ApiResult deleteShippingAddress(String address_id) {
		String recvStr;
		JSONObject root;

		// Deletes one shipping address by id. Only status and desc are returned.
		ApiResult ret = new ApiResult();

		try {
			JSONObject obj;

			root = new JSONObject();

			root.put("version", apiVersion);
			root.put("id", newRequestId());
			root.put("type", "shippingaddress_delete");
			root.put("action", "request");

			root.put("address_id", address_id);

			recvStr = postRequest(appCredentialUrl, "shippingaddress_delete",
					apiVersion, root);

			do {
				if (StringUtils3.isBlank(recvStr)) {
					ret.setStatus("1");
					break;
				}
				obj = JsonUtils.parseObject(recvStr);

				if (obj == null) {
					ret.setStatus("1");
					break;
				}
				if (obj.isNull("status")) {
					ret.setStatus("1");
					break;
				}
				ret.setStatus(obj.getString("status"));
				ret.setDesc(obj.has("desc") ? obj.getString("desc") : "");
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	// 个人信息设置
	public ApiResult setUserInfo(String sex, String district) {
		String recvStr;
		JSONObject root;

		// Updates profile fields of the bound account.
		ApiResult ret = new ApiResult();

		try {
			JSONObject obj;

			root = new JSONObject();

			root.put("version", apiVersion);
			root.put("id", newRequestId());
			root.put("type", "userinfo_set");
			root.put("action", "request");
			root.put("mobile", AccountData.getInstance().getBindphonenumber());

			// sex and district are each sent only when non-empty, so a caller can update one
			// without clearing the other.
			if (!TextUtils.isEmpty(sex)) {
				root.put("sex", sex);
			}

			if (!TextUtils.isEmpty(district)) {
				root.put("district", district);
			}

			recvStr = postRequest(appCredentialUrl, "userinfo_set", apiVersion,
					root);

			do {
				if (StringUtils3.isBlank(recvStr)) {
					ret.setStatus("1");
					break;
				}
				obj = JsonUtils.parseObject(recvStr);

				if (obj == null) {
					ret.setStatus("1");
					break;
				}
				if (obj.isNull("status")) {
					ret.setStatus("1");
					break;
				}
				ret.setStatus(obj.getString("status"));
				ret.setDesc(obj.has("desc") ? obj.getString("desc") : "");
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	public ApiResult queryNickname(String telephoneNumber) {
		String recvStr;
		JSONObject root;

		// Looks up the nickname of the given number. objects[0] is the nickname text.
		ApiResult ret = new ApiResult();

		try {
			JSONObject obj;

			root = new JSONObject();

			root.put("version", apiVersion);
			root.put("id", newRequestId());
			root.put("type", "m1_contact_nickname_query");
			root.put("action", "request");
			root.put("username", telephoneNumber);

			recvStr = postRequest(appCredentialUrl, "m1_contact_nickname_query",
					apiVersion, root);

			do {
				if (StringUtils3.isBlank(recvStr)) {
					ret.setStatus("1");
					break;
				}
				obj = JsonUtils.parseObject(recvStr);

				if (obj == null) {
					ret.setStatus("1");
					break;
				}
				if (obj.isNull("status")) {
					ret.setStatus("1");
					break;
				}

				// Status is set to "0" before the nickname is read. org.json's getString throws
				// rather than returning null, so a reply without "nickname" leaves status "0" with
				// no objects.
				ret.setStatus("0");

				if (obj.getString("nickname") != null)
					ret.setObjects(new Object[] { obj.getString("nickname") });
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	// 查询sim卡定位状态
	public ApiResult queryPositioning(String simId) {
		// Targets the location service's HTTP interface rather than the gateway, and uses
		// postData, whose status "1" means a reply arrived.
		String url = NetConnectMan.HTTP_ADDRESS
				+ "/dataInterface/httpServer?" + "action=queryWhetherPositioning";
		JSONObject params = new JSONObject();

		try {
			params.put("imei", DeviceUtils.getImei(context));
			// The SIM id is normalized through StringUtils3.normalize before it is sent, next to
			// the device IMEI.
			params.put("simId", StringUtils3.normalize(simId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiResult res = postData(url, params.toString());
		if (res != null) {
			// Only a received reply is parsed. objects[0] becomes response.state, or null when the
			// nested object has no state.
			if ("1".equals(res.getStatus())) {
				try {
					JSONObject j = new JSONObject((String) res.getData());
					if (j.has("response")) {
						j = j.getJSONObject("response");
						res.setObjects(new Object[] { j.has("state") ? j.getString("state") : null });
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return res;
	}

	// 查询Server联系人
	public JSONObject queryServerContact(String telephoneNumber) {
		String key;

		JSONObject obj;
		String requestBody;

		// Hand-built JSON again, so telephoneNumber must not contain quotes. The parsed reply is
		// returned as is.
		requestBody = "{\"version\":\"" + apiVersion + "\",\"id\":\""
				+ newRequestId()
				+ "\",\"type\":\"m1_contact_server_query\",\"action\":\"request\","
				+ "\"username\":\"" + telephoneNumber + "\"" + "}";

		key = sendRequest(appCredentialUrl, "m1_contact_server_query",
				apiVersion, requestBody);

		obj = JsonUtils.parseObject(key);

		return obj;
	}

	// 操作行为上报
	public ApiResult reportOpAction(String relation_id) {
		String recvStr;
		JSONObject root;

		// Reports one operation on relation_id for the bound account.
		ApiResult ret = new ApiResult();

		try {
			JSONObject obj;

			root = new JSONObject();

			root.put("version", apiVersion);
			root.put("id", newRequestId());
			root.put("type", "report_op_action");
			root.put("action", "request");
			root.put("username", AccountData.getInstance().getBindphonenumber());
			// The operation type is fixed at "1", and resource identifies the current chat
			// resource from ChatMessageHelper.
			root.put("op_type", "1");
			root.put("relation_id", relation_id);
			root.put("resource", ChatMessageHelper.getResource());

			recvStr = postRequest(appCredentialUrl, "report_op_action",
					apiVersion, root);

			do {
				if (StringUtils3.isBlank(recvStr)) {
					ret.setStatus("1");
					break;
				}
				obj = JsonUtils.parseObject(recvStr);

				if (obj == null) {
					ret.setStatus("1");
					break;
				}
				if (obj.isNull("status")) {
					ret.setStatus("1");
					break;
				}
				ret.setStatus(obj.getString("status"));
				ret.setDesc(obj.has("desc") ? obj.getString("desc") : "");
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	// 删除视频会议预约
	public ApiResult deleteVideoConfReservation(String reservation_id) {
		String recvStr;
		JSONObject root;

		// Deletes a video-conference reservation. optUser is the bound number, so only the account
		// that booked it is named as operator.
		ApiResult ret = new ApiResult();

		try {
			JSONObject json;

			root = new JSONObject();

			root.put("version", apiVersion);
			root.put("id", "" + newRequestId());
			root.put("type", "video_conf_reservation_del");
			root.put("action", "request");
			root.put("reservationid", reservation_id);
			root.put("optUser", AccountData.getInstance().getBindphonenumber());

			recvStr = postRequest(appCredentialUrl,
					"video_conf_reservation_del", apiVersion, root);

			do {
				if (StringUtils3.isBlank(recvStr)) {
					ret.setStatus("1");
					break;
				}
				json = JsonUtils.parseObject(recvStr);

				if (json == null) {
					ret.setStatus("1");
					break;
				}
				if (json.isNull("status")) {
					ret.setStatus("1");
					break;
				}
				// JsonUtils.getString is used here, so how it treats a missing desc is decided by
				// that helper, not by has().
				String status = JsonUtils.getString(json, "status");
				String desc = JsonUtils.getString(json, "desc");

				ret.setStatus(status);
				ret.setDesc(desc);
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	// 查询视频会议预约
	public ApiResult queryVideoConfReservation(String reservation_id) {
		String recvStr;
		JSONObject root;

		// Fetches one conference reservation. objects[0] is a ConfInfoData with fourteen fields
		// copied by JsonUtils.getString, from reservationid through optUser.
		ApiResult ret = new ApiResult();

		try {
			JSONObject obj;

			root = new JSONObject();

			root.put("version", apiVersion);
			root.put("id", "" + newRequestId());
			root.put("type", "video_conf_reservation_info_query");
			root.put("action", "request");
			root.put("reservationid", reservation_id);

			recvStr = postRequest(appCredentialUrl,
					"video_conf_reservation_info_query", apiVersion, root);

			do {
				if (StringUtils3.isBlank(recvStr)) {
					ret.setStatus("1");
					break;
				}
				obj = JsonUtils.parseObject(recvStr);

				if (obj == null) {
					ret.setStatus("1");
					break;
				}
				if (obj.isNull("status")) {
					ret.setStatus("1");
					break;
				}
				String status = JsonUtils.getString(obj, "status");
				String desc = JsonUtils.getString(obj, "desc");

				ConfInfoData data = new ConfInfoData();
				data.setReservationid(JsonUtils.getString(obj, "reservationid"));
				data.setConfId(JsonUtils.getString(obj, "confId"));
				data.setConfName(JsonUtils.getString(obj, "confName"));
				data.setConfPass(JsonUtils.getString(obj, "confPass"));
				data.setConfType(JsonUtils.getString(obj, "confType"));
				data.setAccessPass(JsonUtils.getString(obj, "accessPass"));
				data.setRemindType(JsonUtils.getString(obj, "remindType"));
				data.setTimeZone(JsonUtils.getString(obj, "timeZone"));
				data.setStartTime(JsonUtils.getString(obj, "startTime"));
				data.setEndTime(JsonUtils.getString(obj, "endTime"));
				data.setRepeatType(JsonUtils.getString(obj, "repeatType"));
				data.setRepeatParams(JsonUtils.getString(obj, "repeatParams"));
				data.setRepeatStopTime(JsonUtils.getString(obj, "repeatStopTime"));
				data.setOptUser(JsonUtils.getString(obj, "optUser"));

				ret.setObjects(new Object[] { data });
				ret.setStatus(status);
				ret.setDesc(desc);
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	// 查询视频会议邀请模板
	public ApiResult getVideoConfInvite(String roomid) {
		String recvStr;
		JSONObject root;

		// Fetches the invite template of a conference room. objects[0] is a VideoConfData whose
		// roomid comes from the argument, and whose title, image and content default to "".
		ApiResult ret = new ApiResult();

		try {
			JSONObject obj;
			root = new JSONObject();

			root.put("version", apiVersion);
			root.put("id", newRequestId());
			root.put("type", "video_conference_invitetemplet");
			root.put("action", "request");
			root.put("roomid", roomid);
			root.put("appid", MyApplication.getApplicationInstance()
					.getPackageName());
			// Unlike getAppModelData, the stored enterprise code is sent raw here, without mapping
			// null to "".
			root.put("entercode", MyApplication.getApplicationInstance()
					.preferences.getEnterCode());
			root.put("lang", "zh-cn");
			recvStr = postRequest(appCredentialUrl,
					"video_conference_invitetemplet", apiVersion, root);

			do {
				if (StringUtils3.isBlank(recvStr)) {
					ret.setStatus("1");
					break;
				}
				obj = JsonUtils.parseObject(recvStr);

				if (obj == null) {
					ret.setStatus("1");
					break;
				}
				if (obj.isNull("status")) {
					ret.setStatus("1");
					break;
				}
				ret.setStatus(obj.getString("status"));
				ret.setDesc(obj.has("desc") ? obj.getString("desc") : "");

				VideoConfData data = new VideoConfData();
				data.roomid = roomid;
				data.title = obj.has("title") ? obj.getString("title")
						: "";
				data.image = obj.has("image") ? obj.getString("image")
						: "";
				data.content = obj.has("content") ? obj.getString("content")
						: "";
				ret.setObjects(new Object[] { data });
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	// 删除视频直播预约
	public ApiResult deleteVideoLiveReservation(String reserveId) {
		String recvStr;
		JSONObject root;

		// Deletes a live-broadcast reservation. The operator is identified by the account UUID
		// rather than the phone number.
		ApiResult ret = new ApiResult();

		try {
			JSONObject json;

			root = new JSONObject();

			root.put("version", apiVersion);
			root.put("id", "" + newRequestId());
			root.put("type", "videolive_reserve_delete");
			root.put("action", "request");
			root.put("reserveId", reserveId);
			root.put(
					"operatorUUID",
					AccountData.getInstance().getOnconUuid());

			recvStr = postRequest(appCredentialUrl,
					"videolive_reserve_delete", apiVersion, root);

			do {
				if (StringUtils3.isBlank(recvStr)) {
					ret.setStatus("1");
					break;
				}
				json = JsonUtils.parseObject(recvStr);

				if (json == null) {
					ret.setStatus("1");
					break;
				}
				if (json.isNull("status")) {
					ret.setStatus("1");
					break;
				}
				String status = JsonUtils.getString(json, "status");
				String desc = JsonUtils.getString(json, "desc");

				ret.setStatus(status);
				ret.setDesc(desc);
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	/**
	 * Despite the parameter names, the second argument is sent as the request body and the third
	 * is passed as the retry count or timeout. getContactsUpdate passes the JSON text and 30000.
	 */
	public final String httpPost(String url, String type, final int retryCount, final boolean useStatusCode) {
		// true: 以纯文本类型发送
		String contentType = "";
		// When the flag is false the content type stays "", leaving the choice to
		// requestLogger.request.
		if (useStatusCode) {
			contentType = "text/plain;charset=UTF-8";
		}
		return requestLogger.request(url, type, retryCount, contentType);
	}

	// 安装应用
	public ApiResult installApp(String enter_code, String emp_id,
			String mobile, String app_id, String app_type, String opt) {
		String recvStr;
		JSONObject root;

		ApiResult ret = new ApiResult();
		// Status starts as "1" and is overwritten only when the reply carries a status, so every
		// failed path needs no explicit setStatus.
		ret.setStatus("1");

		try {
			JSONObject obj;

			root = new JSONObject();

			// The body says "2.0" while postRequest receives apiVersion, so the envelope and the
			// handler can see different versions.
			root.put("version", "2.0");
			root.put("id", newRequestId());
			root.put("type", "m1_apps_install");
			root.put("action", "request");
			root.put("enter_code", enter_code);
			root.put("emp_id", emp_id);
			root.put("mobile", mobile);
			root.put("app_id", app_id);
			root.put("app_type", app_type);
			root.put("opt", opt);

			recvStr = postRequest(appCredentialUrl, "m1_apps_install",
					apiVersion, root);

			do {
				if (StringUtils3.isBlank(recvStr)) {
					break;
				}
				obj = JsonUtils.parseObject(recvStr);

				if (obj == null) {
					break;
				}

				if (!obj.isNull("status")) {
					ret.setStatus(obj.getString("status"));
				}

				// install_status is returned as text in objects[0], separately from the call
				// status.
				if (!obj.isNull("install_status")) {
					ret.setObjects(new Object[] { obj.getString("install_status") });
				}
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	/**
	 * Reads versionName of this package from the PackageManager. A NameNotFoundException is
	 * swallowed.
	 */
	public final String getAppVersionName() {
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		versionName = pkgInfo.versionName;

		return versionName;
	}

	/**
	 * 获取 onconMe 应用列表
	 */
	public ApiResult getAppList(String account) {

		String recvStr;
		JSONObject root;

		// Loads the grouped app list. objects[0] is a list of MoreFragmentAppGroupData, each
		// wrapping the PersonAppData of one "appgroup" array, with optional nested subApps.
		ApiResult ret = new ApiResult();
		try {
			JSONObject obj;

			root = new JSONObject();

			root.put("version", "2.0");
			root.put("id", newRequestId());
			root.put("type", "get_onconme_applist");
			root.put("action", "request");
			root.put("platform", "android" + "@" + getAppVersionName());
			root.put("oncon_appid", context.getPackageName());
			root.put("enter_code", MyApplication.getApplicationInstance()
					.preferences.getEnterCode());
			root.put("account", account);
			// Reduces the locale to two letters. For example, "zh_CN" becomes "zh-CN", then "zh".
			// A locale text shorter than two characters would throw.
			root.put("lang", BaseActivity.getLang().replace("_", "-")
					.substring(0, 2));

			recvStr = postRequest(appCredentialUrl, "get_onconme_applist",
					"2.0", root);

			do {
				if (StringUtils3.isBlank(recvStr)) {
					ret.setStatus("1");
					break;
				}
				obj = JsonUtils.parseObject(recvStr);

				if (obj == null) {
					ret.setStatus("1");
					break;
				}

				if (obj.isNull("status")) {
					ret.setStatus("1");
					break;
				}
				// Only the text "1" is treated as failure. Any other status value, including "2",
				// maps to "0".
				if ("1".equals(obj.get("status"))) {
					ret.setStatus("1");
					break;
				} else {
					ret.setStatus("0");
				}
				JSONArray array = null;
				JSONObject appItem = null;
				JSONArray appitems = null;
				//json 数据
				array = obj.getJSONArray("applist");
				if (array.length() > 0) {
					ArrayList<MoreFragmentAppGroupData> appgroups = new ArrayList<MoreFragmentAppGroupData>();
					MoreFragmentAppGroupData appGroup;
					ArrayList<PersonAppData> appList;
					for (int i = 0; i < array.length(); i++) {
						appitems = array.getJSONObject(i).getJSONArray(
								"appgroup");
						if (array.length() > 0) {
							appGroup = new MoreFragmentAppGroupData();
							appList = new ArrayList<PersonAppData>();
							for (int j = 0; j < appitems.length(); j++) {
								PersonAppData appdata = new PersonAppData();
								appItem = appitems.getJSONObject(j);
								appdata.app_type = appItem
										.isNull("app_type") ? ""
										: appItem.getString("app_type");
								appdata.app_name = appItem
										.isNull("app_name") ? ""
										: appItem.getString("app_name");
								appdata.app_version = appItem
										.isNull("app_version") ? ""
										: appItem.getString("app_version");
								appdata.app_logo_url = appItem
										.isNull("app_logo") ? ""
										: appItem.getString("app_logo");
								appdata.app_install_url = appItem
										.isNull("install_url") ? ""
										: appItem.getString("install_url");
								appdata.app_load_url = appItem
										.isNull("load_url") ? ""
										: appItem.getString("load_url");
								appdata.app_packagename = appItem
										.isNull("packagename") ? ""
										: appItem.getString("packagename");
								appdata.app_transact_key = appItem
										.isNull("transact_key") ? ""
										: appItem
												.getString("transact_key");
								appdata.param = appItem.isNull("param") ? ""
										: appItem.getString("param");
								appdata.comm_param = appItem
										.isNull("comm_param") ? ""
										: appItem.getString("comm_param");
								JSONArray subapps = null;
								// subApps is created only when a non-empty "subapps" array is
								// present, so callers must expect null there.
								subapps = appItem.isNull("subapps") ? null
										: appItem.getJSONArray("subapps");
								if (subapps != null && subapps.length() > 0) {
									appdata.subApps = new ArrayList<PersonAppData>();
									for (int s = 0; s < subapps.length(); s++) {
										PersonAppData subApp = new PersonAppData();
										JSONObject item = subapps
												.getJSONObject(s);
										subApp.app_id = item
												.isNull("app_id") ? ""
												: item.getString("app_id");
										subApp.app_type = item
												.isNull("app_type") ? ""
												: item.getString("app_type");
										subApp.app_name = item
												.isNull("app_name") ? ""
												: item.getString("app_name");
										subApp.app_version = item
												.isNull("app_version") ? ""
												: item.getString("app_version");
										subApp.app_logo_url = item
												.isNull("app_logo") ? ""
												: item.getString("app_logo");
										subApp.app_install_url = item
												.isNull("install_url") ? ""
												: item.getString("install_url");
										subApp.app_load_url = item
												.isNull("load_url") ? ""
												: item.getString("load_url");
										subApp.app_packagename = item
												.isNull("packagename") ? ""
												: item.getString("packagename");
										subApp.app_transact_key = item
												.isNull("transact_key") ? ""
												: item.getString("transact_key");
										subApp.param = item
												.isNull("param") ? ""
												: item.getString("param");
										subApp.comm_param = item
												.isNull("comm_param") ? ""
												: item.getString("comm_param");

										appdata.subApps.add(subApp);
									}
								}

								appList.add(appdata);
							}

							appGroup.groupDatas = appList;
							appgroups.add(appGroup);
						}
					}
					// Groups are attached only when applist is non-empty. An empty applist gives
					// status "0" with no objects.
					ret.setObjects(new Object[] { appgroups });
				}
			} while (false);
		} catch (JSONException ignored) {
		}

		return ret;
	}
	
	/**
	 * Join group
	 * @param gid
	 * @param joiner
	 * @param reason
	 * @return
	 */
	public ApiResult joinGroup(String gid, String joiner, String reason) {
		
		// Asks to join group gid on behalf of joiner, with a reason. The early return on a missing
		// status gives the same result as falling through.
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "m1_group_join");
			data.put("action", "request");
			data.put("groupId", gid);
			data.put("joiner", joiner);
			data.put("joinReason", reason);
			
			String response = postRequest(appCredentialUrl, "m1_group_join", apiVersion, data);
			
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					} else {
						result.setStatus(json.getString("status"));
						result.setDesc(json.has("desc") ? json.getString("desc") : "");
					}
				}
			}
			
		} catch (JSONException e) {

		}
		
		return result;
	}
	
	/**
	 * 应用服务开通
	 * @param mobile
	 * @return
	 */
	public ApiResult openBusiness(String mobile) {
		
		// On a parsed status the whole reply JSONObject is placed in objects[0], so callers read
		// any extra fields from it directly.
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "m1_busi_open");
			data.put("action", "request");
			data.put("mobile", mobile);
			
			String response = postRequest(appCredentialUrl, "m1_busi_open", apiVersion, data);
			
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					} else {
						result.setStatus(json.getString("status"));
						result.setDesc(json.has("desc") ? json.getString("desc") : "");
						
						Object[] objs = {json};
						result.setObjects(objs);
					}
				}
			}
			
		} catch (JSONException e) {

		}
		
		return result;
	}
	
	/**
	 * 下载聊天记录
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public ApiResult downloadMessages(String startTime, String endTime) {
		
		// Requests an archive of the account's chat history for a time range. objects[0] is the
		// file_url, or "" when absent.
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "download_msg");
			data.put("action", "request");
			data.put("username", AccountData.getInstance().getBindphonenumber());
			data.put("start_time", startTime);
			data.put("end_time", endTime);
			data.put("sessionId", AccountData.getInstance().getSessionId());
			
			String response = postRequest(appCredentialUrl, "download_msg", apiVersion, data);
			
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					} else {
						result.setStatus(json.getString("status"));
						result.setDesc(json.has("desc") ? json.getString("desc") : "");
						Object[] objs = { json.has("file_url") ?  json.getString("file_url") : ""};
						result.setObjects(objs);
					}
				}
			}
			
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * Get app classes
	 * @return
	 */
	public ApiResult getAppClasses() {
		
		// Lists first-level app classes. objects[0] is a list of AppClassData, attached only when
		// classlist is non-empty.
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "get_app_appclassbylevel");
			data.put("action", "request");
			data.put("classlevel", "1");
			data.put("oncon_appid", context.getPackageName());
			data.put("entercode",
					StringUtil2.normalize(MyApplication.getApplicationInstance().preferences.getEnterCode()));
			data.put("mobile", AccountData.getInstance().getBindphonenumber());
			
			String response = postRequest(appCredentialUrl, "get_app_appclassbylevel", apiVersion, data);
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					}
					// Only the text "1" counts as failure. Any other status becomes "0".
					if ("1".equals(json.get("status"))) {
						result.setStatus("1");
						return result;
					}
					
					result.setStatus("0");
					JSONArray items = json.getJSONArray("classlist");
					List<Object> list = new ArrayList<Object>();
					
					if (items.length() > 0) {
						// One timestamp, taken before the loop, is stamped on every item, so all
						// classes from one call share the same upd_time.
						String upd_time = TimeUtil.currentTimeString("-", ":");
						for (int i = 0; i < items.length(); i++) {
							AppClassData appClassData = new AppClassData();
							JSONObject item = items.getJSONObject(i);
							// code, level, name, priority and logourl are required per item. A
							// missing one makes the handler below set status "1".
							appClassData.code = item.getString("code");
							appClassData.level = item.getString("level");
							appClassData.name = item.getString("name");
							appClassData.priority = item.getString("priority");
							appClassData.logourl = item.getString("logourl");
							appClassData.upd_time = upd_time;
							list.add(appClassData);
						}
						Object[] objs = { list };
						result.setObjects(objs);
					}
				}
			}
			
		} catch (JSONException e) {
			result.setStatus("1");
		}
		return result;
	}
	
	/**
	 * Every gateway call in this class funnels through here. The version parameter shadows the
	 * field, which lets callers send "2.0" or "3.0" for specific types.
	 */
	public String postRequest(String url, String action, String apiVersion, JSONObject postDataString) {
		return apiHandler.sendRequest(url, action, apiVersion, postDataString);
	}
	
	/**
	 * Sets a label on a contact and returns only the reply's status text, read through
	 * JsonUtils.optString.
	 */
	public String updateContactLabel(String phone_num, String content, String sessionid) {
		
		JSONObject data = new JSONObject();
		
		try {
			data.put("id", newRequestId());
			data.put("type", "m1_contact_label");
			data.put("action", "request");
			data.put("username", phone_num);
			data.put("label_content", content);
			data.put("version", apiVersion);
			data.put("sessionId", sessionid);
			
		} catch (JSONException e) {}
		
		String response = postRequest(appCredentialUrl, "m1_contact_label", apiVersion, data);
		JSONObject json = JsonUtils.parseObject(response);
		return JsonUtils.optString(json, "status");
	}
	
	/**
	 * Get contacts update
	 * @param url
	 * @param mobile
	 * @param passwd
	 * @param lasttime
	 * @return
	 */
	public JSONObject getContactsUpdate(String url, String mobile, String passwd, String lasttime) {
		
		// Asks for contact changes since lasttime. The body has no id or type and uses
		// altProtocolVersion.
		JSONObject data = new JSONObject();
		
		try {
			data.put("version", altProtocolVersion);
			data.put("mobile", mobile);
			data.put("passwd", passwd);
			data.put("lasttime", lasttime);
			data.put("apptype", context.getPackageName());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// AppConfig.useServiceGateway chooses the route: true sends through the gateway handler as
		// type get_contacts_update, false posts the JSON text directly to url through httpPost
		// with plain content type off.
		return AppConfig.useServiceGateway ? JsonUtils.parseObject(postRequest(url, "get_contacts_update", apiVersion, data)) : JsonUtils.parseObject(httpPost(url, data.toString(), 30000, false));
	}
	
	/**
	 * 查询我的视频预约信息
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public ApiResult queryVideoReserveList(String startTime, String endTime) {
		
		// Lists the account's video reservations in a time range. objects[0] is whatever
		// JsonUtils.getArray returns for "datas".
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", String.valueOf(newRequestId()));
			data.put("type", "video_reserve_mylist");
			data.put("action", "request");
			data.put("operatorUUID", AccountData.getInstance().getOnconUuid());
			data.put("startTime", startTime);
			data.put("endTime", endTime);
			
			String response = postRequest(appCredentialUrl, "video_reserve_mylist", apiVersion, data);
			
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					} else {	
						String status = JsonUtils.optString(json, "status");
						String desc = JsonUtils.optString(json, "desc");
						
						Object[] objs = { JsonUtils.getArray(json, "datas") };
						result.setObjects(objs);
						result.setStatus(status);
						result.setDesc(desc);
					}
				}
			}
			
		} catch (JSONException e) {

		}
		
		return result;
	}
	
	/**
	 * 查询黑名单列表
	 * @return
	 */
	public ApiResult queryBlacklist() {
		
		// Reads the account's blacklist. objects[0] is a list of blocked ids, set only when the
		// "blacklist" text parses to a non-empty array.
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "query_blacklist");
			data.put("action", "request");
			data.put("username", AccountData.getInstance().getBindphonenumber());
			
			String response = postRequest(appCredentialUrl, "query_blacklist", apiVersion, data);
			
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					}
					result.setStatus(json.getString("status"));
					result.setDesc(json.has("desc") ? json.getString("desc") : "");
					
					String blacklist = json.has("blacklist") ? json.getString("blacklist") : "";
					if (!TextUtils.isEmpty(blacklist)) {
						JSONArray jsonArray = JsonUtils.parseArray(blacklist);
						if (jsonArray != null && jsonArray.length() > 0) {
							List<String> list = new ArrayList<String>();
							for (int i = 0; i < jsonArray.length(); i++) {
								String black = jsonArray.getString(i);
								list.add(black);
							}
							Object[] objs = { list };
							result.setObjects(objs);
						}
					}
				}
			}
			
		} catch (JSONException e) {

		}
		
		return result;
	}
	
	/**
	 * Requests photo information with version "3.0". flag and onuid are sent unchanged, and ver is
	 * not sent.
	 */
	public JSONObject queryContactPhoto(String onuid, String flag, String ver) {
		JSONObject data = new JSONObject();
		JSONObject json = new JSONObject();
		
		try {
			data.put("version", "3.0");
			data.put("id", newRequestId());
			data.put("type", "m1_contact_photo_query");
			data.put("action", "request");
			data.put("flag", flag);
			data.put("appId", context.getPackageName());
			data.put("username", onuid);
			
			String string = postRequest(appCredentialUrl, "m1_contact_photo_query", "3.0", data);
			// If parseObject yields null, null is returned. The empty JSONObject from above is
			// returned only when something throws before this assignment.
			json = JsonUtils.parseObject(string);
			
		} catch (Throwable e) {
			Log.error(AppConfig.logTag, e.getMessage(), e);
		}
		
		return json;
	}
	
	/**
	 * 查询我的会议室信息
	 * @return
	 */
	public ApiResult queryMyConfRoomInfo() {
		
		// Reads the account's own conference room.
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", String.valueOf(newRequestId()));
			data.put("type", "video_conf_get_my_confroom_info");
			data.put("action", "request");
			data.put("mobile", AccountData.getInstance().getBindphonenumber());
			
			String response = postRequest(appCredentialUrl, "video_conf_get_my_confroom_info", apiVersion, data);
			
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					} else {
						String status = JsonUtils.optString(json, "status");
						String desc = JsonUtils.optString(json, "desc");
						String confPass = JsonUtils.optString(json, "confPass");
						String confId = JsonUtils.optString(json, "confId");
						
						JSONObject roomInfo = new JSONObject();
						roomInfo.put("confPass", confPass);
						// The reply's "confId" is stored under the lower-case key "confid" in the
						// returned object, so readers of objects[0] must use that spelling.
						roomInfo.put("confid", confId);
						
						Object[] objs = { roomInfo };
						result.setObjects(objs);
						result.setStatus(status);
						result.setDesc(desc);
					}
				}
			}
			
		} catch (JSONException e) {
			
		}
		
		return result;
	}
	
	/**
	 * 存储可用空间查询
	 * @return
	 */
	public ApiResult queryStorageStatus() {
		
		// Queries available storage and saves the rest of the reply as text in the preferences
		// through setStorageInfo.
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "m1_storage_query");
			data.put("action", "request");
			data.put("username", AccountData.getInstance().getBindphonenumber());
			data.put("enter_code", MyApplication.getApplicationInstance().preferences.getEnterCode());
			
			String response = postRequest(appCredentialUrl, "m1_storage_query", apiVersion, data);
			
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					} else {
						result.setStatus(json.getString("status"));
						result.setDesc(json.has("desc") ? json.getString("desc") : "");
						
						//去掉无用的属性才存到sp中去
						try {
							// "version" is not removed, so it remains in the stored text together
							// with the storage fields.
							json.remove("id");
							json.remove("type");
							json.remove("action");
							json.remove("status");
							json.remove("desc");
							MyApplication.getApplicationInstance().preferences.setStorageInfo(json.toString());
						} catch (Exception e) {
						}
					}
				}
			}
			
		} catch (JSONException e) {

		}
		
		return result;
	}
	
	/**
	 * 查询总机开通状态
	 * @return
	 */
	public ApiResult querySwitchboard() {
		
		// Reads whether the switchboard is open. objects[0] is open_status, or "".
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "m1_switchboard_query");
			data.put("action", "request");
			data.put("username", AccountData.getInstance().getBindphonenumber());
			
			String response = postRequest(appCredentialUrl, "m1_switchboard_query", apiVersion, data);
			
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					} else {
						result.setStatus(json.getString("status"));
						result.setDesc(json.has("desc") ? json.getString("desc") : "");
						Object[] objs = { json.has("open_status") ? json.getString("open_status") : "" };
						result.setObjects(objs);
					}

				}
			}
			
		} catch (JSONException e) {
			
		}
		return result;
	}

	/**
	 * 获取离线消息通知状态
	 * @return
	 */
	public ApiResult queryOfflineMsgNotify() {
		
		// Reads the offline-message notification settings into an OffMsgNoticeData whose
		// sms_notify and email_notify default to "".
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "query_offlinemsg_notify");
			data.put("action", "request");
			data.put("username", AccountData.getInstance().getBindphonenumber());
			
			String response = postRequest(appCredentialUrl, "query_offlinemsg_notify", apiVersion, data);
			
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					} else {
						result.setStatus(json.getString("status"));
						result.setDesc(json.has("desc") ? json.getString("desc") : "");
						
						OffMsgNoticeData msgNoticeData = new OffMsgNoticeData();
						msgNoticeData.sms_notify = json.has("sms_notify") ? json.getString("sms_notify") : "";
						msgNoticeData.email_notify = json.has("email_notify") ? json.getString("email_notify") : "";
						
						Object[] objs = { msgNoticeData };
						result.setObjects(objs);
					}

				}
			}
			
		} catch (JSONException e) {
			
		}
		return result;
	}
	
	
	/**
	 * 批量查询IM注册状态
	 * @param userlist
	 */
	public JSONObject queryImRegStatus(ArrayList<String> userlist) {
		
		JSONObject obj = null;
		
		// A null list returns null without any request.
		if (userlist == null) {
			return obj;
		}
		
		try {
			JSONObject json = new JSONObject();
			json.put("version", apiVersion);
	        json.put("id", newRequestId());
			json.put("username", AccountData.getInstance().getBindphonenumber());
			json.put("type", "m1_contact_imregstatus");
			json.put("action", "request");
	        // The list's strings become a JSON array of usernames in their original order.
	        json.put("userlist", new JSONArray(userlist));
	        
	        String response = postRequest(appCredentialUrl, "m1_contact_imregstatus", apiVersion, json);
	        obj = JsonUtils.parseObject(response);
		} catch (Exception e) {
		}
		
		return obj;
	}

	/**
	 * Get developer app list
	 * @param enterCode
	 * @param developer
	 * @param mobile
	 * @param startPage
	 * @param count
	 * @return
	 */
	public ApiResult getDeveloperApps(String enterCode, String developer,
			String mobile, int startPage, int count) {
		
		// Pages through one developer's apps. start_page and count go out as JSON numbers, not
		// text.
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			// The body says "3.0" while postRequest receives apiVersion.
			data.put("version", "3.0");
			data.put("id", newRequestId());
			data.put("type", "get_developer_apps");
			data.put("action", "request");
			data.put("enter_code", enterCode);
			data.put("developer", developer);
			data.put("mobile", mobile);
			data.put("oncon_appid", context.getPackageName());
			data.put("start_page", startPage);
			data.put("count", count);
			data.put("platform", "android@" + getAppVersionName());
			
			String response = postRequest(appCredentialUrl, "get_developer_apps", apiVersion, data);
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					}
					if ("1".equals(json.get("status"))) {
						result.setStatus("1");
						return result;
					}
					
					result.setStatus("0");
					JSONArray items = json.getJSONArray("applist");
					List<Object> list = new ArrayList<Object>();
					// The list is attached before the loop, so a JSON error mid-loop leaves a
					// partial list in the result with status "1".
					Object[] objs = { list };
					result.setObjects(objs);
					
					if (items.length() > 0) {
						for (int i = 0; i < items.length(); i++) {
							PersonAppData appData = new PersonAppData();
							JSONObject item = items.getJSONObject(i);
							appData.app_id = item.isNull("app_id") ? "" : item.getString("app_id");
							appData.app_type = item.isNull("app_type") ? "" : item.getString("app_type");
							appData.app_name = item.isNull("app_name") ? "" : item.getString("app_name");
							appData.app_version = item.isNull("app_version") ? "" : item.getString("app_version");
							appData.update_time = item.isNull("update_time") ? "" : item.getString("update_time");
							appData.app_logo_url = item.isNull("app_logo") ? "" : item.getString("app_logo");
							appData.app_rel_time = item.isNull("app_rel_time") ? "" : item.getString("app_rel_time");
							appData.app_author = item.isNull("app_author") ? "" : item.getString("app_author");
							appData.app_remarks = item.isNull("app_remarks") ? "" : item.getString("app_remarks");
							appData.app_desc_url = item.isNull("app_desc_url") ? "" : item.getString("app_desc_url");
							appData.app_install_url = item.isNull("install_url") ? "" : item.getString("install_url");
							appData.app_load_url = item.isNull("load_url") ? "" : item.getString("load_url");
							appData.app_packagename = item.isNull("packagename") ? "" : item.getString("packagename");
							appData.install_status = item.isNull("install_status") ? "" : item.getString("install_status");
							appData.app_class1_name = item.isNull("app_class1_name") ? "" : item.getString("app_class1_name");
							appData.app_class1_priority = item.isNull("app_class1_priority") ? "" : item.getString("app_class1_priority");
							appData.app_class1_code = item.isNull("app_class1_code") ? "" : item.getString("app_class1_code");
							appData.app_class2_name = item.isNull("app_class2_name") ? "" : item.getString("app_class2_name");
							appData.app_class2_priority = item.isNull("app_class2_priority") ? "" : item.getString("app_class2_priority");
							appData.app_class2_code = item.isNull("app_class2_code") ? "" : item.getString("app_class2_code");
							appData.priority = item.isNull("priority") ? "" : item.getString("priority");
							appData.platform = item.isNull("platform") ? "" : item.getString("platform");
							appData.isNeedUpdate = item.isNull("isNeedUpdate") ? "" : item.getString("isNeedUpdate");
							appData.download_times = item.isNull("download_times") ? "" : item.getString("download_times");
							appData.grade = item.isNull("grade") ? "" : item.getString("grade");
							appData.app_size = item.isNull("appSize") ? "" : item.getString("appSize");
							list.add(appData);
						}
					}
				}
			}
			
		} catch (JSONException e) {
			// Any JSON error overrides status to "1", even after it was set to "0" above.
			result.setStatus("1");
		}
		return result;
	}
	
	/**
	 * set attention company
	 * @param enterCode
	 * @param optType
	 * @return
	 */
	public ApiResult setAttentionCompany(String enterCode, String optType) {
		
		// Follows or unfollows an enterprise through opt_type for the bound number. Only status
		// and desc are returned.
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "set_attention_company");
			data.put("action", "request");
			data.put("mobile", AccountData.getInstance().getBindphonenumber());
			data.put("opt_type", optType);
			data.put("enter_code", enterCode);
			
			String response = postRequest(appCredentialUrl, "set_attention_company", apiVersion, data);
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					} else {
						result.setStatus(json.getString("status"));
						result.setDesc(json.has("desc") ? json.getString("desc") : "");
					}
				}
			}
			
		} catch (JSONException e) {
			
		}
		return result;
	}
	
	/**
	 * 个人分类查询
	 * @param personType
	 * @return
	 */
	public ApiResult queryPersonType(String personType) {
		
		// Queries person types. objects[0] is always a list of names when the status is present,
		// and it may be empty.
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "rm_person_type");
			data.put("action", "request");
			data.put("mobile", AccountData.getInstance().getBindphonenumber());
			data.put("ptype", personType);
			
			String response = postRequest(appCredentialUrl, "rm_person_type", apiVersion, data);
			
			if (StringUtil2.isEmpty(response)) {
				result.setStatus("1");
			} else {
				JSONObject json = JsonUtils.parseObject(response);
				
				if (json == null) {
					result.setStatus("1");
				} else {
					if (json.isNull("status")) {
						result.setStatus("1");
						return result;
					} else {
						result.setStatus(json.getString("status"));
						result.setDesc(json.has("desc") ? json.getString("desc") : "");
						List<String> list = new ArrayList<String>();
						
						String personTypes = json.has("list") ? json.getString("list") : "";
						if (!TextUtils.isEmpty(personTypes)) {
							JSONArray jsonArray = JsonUtils.parseArray(personTypes);
							if (jsonArray != null && jsonArray.length() > 0) {
								JSONObject jsonObject = null;
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonObject = jsonArray.getJSONObject(i);
									// An entry without "name" adds "" rather than being skipped,
									// so positions stay aligned with the server array.
									list.add(jsonObject.has("name") ? jsonObject.getString("name") : "");
								}
							}
						}
						Object[] objs = { list };
						result.setObjects(objs);
					}
				}
			}
			
		} catch (JSONException e) {

		}
		
		return result;
	}
	
	
	/**
	 * 获取用户表情地址
	 */
	public String getExpressionUrl(String username) {
		// Two round trips. First the gateway returns a URL, then an empty body is posted to that
		// URL and its line-based text is rebuilt into one JSON text that is returned. null means
		// either step failed.
		JSONObject req = new JSONObject();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "get_expression_url");
			req.put("action", "request");
			req.put("mobile", username);
			
		} catch (JSONException e) {
		}

		String jsonStr = postRequest(appCredentialUrl, "get_expression_url", apiVersion, req);
		String url = null;
		if (!StringUtils3.isEmpty(jsonStr)) {
			JSONObject jo = JsonUtils.parseObject(jsonStr);
			if (jo!=null&&!jo.isNull("url")) {
				String url1 = JsonUtils.getString(jo, "url");
				if (url1!=null&&url1.length()>0) {
					try {
						// The second request sends zero bytes with a plain-text content type and a
						// 30000 timeout.
						byte[] bytes1 = "".getBytes("UTF-8");
						url = httpClient.post(url1,
								bytes1, 30000,
								"text/plain;charset=UTF-8");
						// The text before the first "{" is dropped, the rest is wrapped in
						// brackets, newlines become commas and the result is placed under
						// "response". For example, "x{a}\n{b}" becomes {"response":[{a},{b}]}.
						int index1 = url.indexOf("{");
						// With no "{" in the reply, indexOf gives -1 and substring throws. The
						// catch then leaves url holding the raw reply text from the second
						// request.
						url = url.substring(index1);
						url = "["+url+"]";
						url = url.replaceAll("\n", ",");
						url = "{\"response\":"+url+"}";
					} catch (Exception e) {
					}
				}
			}
		}
		return url;

	}
	

	/**
	 * 发送邀请短信
	 */
	public ApiResult putSendInvitation(String invitePerson,String invitedPerson,String inviteType) {
		// Sends an invitation message. invite_manner "1" and client_type "3" are fixed. On a
		// parsed status the whole reply is objects[0].
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", "2.0");
			req.put("id",newRequestId());
			req.put("type", "put_send_invitation");
			req.put("action", "request");
			// Only the inviting number is formatted through StringUtils3.formatNumber. The invited
			// number is sent as given.
			req.put("invite_person", StringUtils3.formatNumber(invitePerson));
			req.put("invited_person", invitedPerson);
			req.put("invite_type", inviteType);
			req.put("appid", context.getPackageName());
			req.put("invite_manner", "1");
			req.put("client_type", "3");
			
			String jsonStr = postRequest(appCredentialUrl, "put_send_invitation", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					ar.setObjects(new Object[]{jo});
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}
	

	/**
	 * 开关查询接口
	 */
	public ApiResult querySwitch(String username,String switchType) {
		// Queries one switch of a user. On a parsed status the whole reply is objects[0], so
		// callers read its specific fields from there.
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "m1_switch_query");
			req.put("action", "request");
			req.put("username", username);
			req.put("switch_type", switchType);
			String jsonStr = postRequest(appCredentialUrl, "m1_switch_query", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					ar.setObjects(new Object[]{jo});
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}
	

	/**
	 * 群组消息下载
	 */
	public ApiResult downloadGroupMsg(String groupid,String startTime,String endTime,String filter_msgId) {
		// Requests an archive of one group's messages in a time range, excluding filter_msgId.
		// objects[0] is the file_url, or "".
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "download_group_msg");
			req.put("action", "request");
			req.put("username", AccountData.getInstance().getBindphonenumber());
			req.put("groupId", groupid);
			req.put("start_time", startTime);
			req.put("end_time", endTime);
			req.put("filter_msgId", filter_msgId);
			req.put("sessionId", AccountData.getInstance().getSessionId());
			
			String jsonStr = postRequest(appCredentialUrl, "download_group_msg", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					ar.setObjects(new Object[]{(jo.has("file_url") ? jo.getString("file_url") : "")});
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}
	
	/**
	 * 检查昵称是否存在
	 */
	public ApiResult checkNickname(String username,String nickname) {
		
		// Checks whether a nickname is taken. The answer is carried only by status and desc.
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "m1_check_user_nickname");
			req.put("action", "request");
			req.put("mobile", username);
			req.put("nickname", nickname);
			req.put("appid", AppConfig.appId);
			
			String jsonStr = postRequest(appCredentialUrl, "m1_check_user_nickname", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					String status = JsonUtils.getString(jo, "status");
					String desc = JsonUtils.getString(jo, "desc");
					
					ar.setStatus(status);
					ar.setDesc(desc);
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}
	
	/**
	 * 绑定企业云平台账户
	 */
	public JSONObject bindOaccount(String username,String opt,String account,String passwordORakey) {
		// Binds an enterprise account. Any exception returns null, and otherwise the parsed reply
		// is returned.
		try {
			JSONObject jo = new JSONObject();
			jo.put("version", apiVersion);
			jo.put("id",newRequestId());
			jo.put("type", "m1_banding_oaccount");
			jo.put("mobile", username);
			jo.put("opt", opt);
			jo.put("account", account);
			// A null credential sends the literal text "akey" as ver_code instead of a password.
			if (passwordORakey==null) {
				jo.put("ver_code", "akey");
			}else {
				jo.put("ver_code", passwordORakey);
			}	
			return JsonUtils.parseObject(postRequest(appCredentialUrl, "m1_banding_oaccount", apiVersion, jo));
		} catch (Exception e) {
		}
		return null;
	}


	
	/**
	 * Builds a new Random per call. nextInt(899999) gives 0 to 899998, so ids run from 100000 to
	 * 999998 and always have six digits. Ids are not unique across calls.
	 */
	public int newRequestId() {
		Random rd = new Random();
		int ranId = rd.nextInt(899999) + 100000;
		return ranId;
	}

	
	/**
	 * 获取部门和团队会议的对应关系
	 */
	public ApiResult getDepRoomRelation(String enterCode,String username,String allTeamFlag,String depid) {

		// Maps departments to team meeting rooms. objects[0] is a list of DepRoomRelationData, set
		// only when the list has entries.
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "get_dep_room_relation");
			req.put("action", "request");
			req.put("entercode", enterCode);
			req.put("appid", AppConfig.appId);
			req.put("mobile", username);
			req.put("allflag", allTeamFlag);
			req.put("depid", depid);
			
			String jsonStr = postRequest(appCredentialUrl, "get_dep_room_relation", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					String list = "";
					list = jo.has("list") ? jo.getString("list") : "";
					if (!TextUtils.isEmpty(list)) {
						JSONArray list_array = JsonUtils.parseArray(
								list);
						if (list_array != null) {
							if (list_array.length() > 0) {
								List<DepRoomRelationData> depRoomRelationDatas = new ArrayList<DepRoomRelationData>();
								for (int i = 0; i < list_array.length(); i++) {
									JSONObject jon = list_array
											.getJSONObject(i);
									DepRoomRelationData data = new DepRoomRelationData();
									data.depid = jon.has("dep_id") ? jon
											.getString("dep_id") : "";
									data.roomid = jon.has("roomid") ? jon
											.getString("roomid") : "";
									data.thdroomid = jon.has("thd_roomid") ? jon
											.getString("thd_roomid") : "";
									// The reply does not say which enterprise a record belongs to,
									// so the argument is stamped onto each record.
									data.enter_code=enterCode;

									depRoomRelationDatas.add(data);
								}

								ar.setObjects(new Object[]{depRoomRelationDatas});

							}

						}

					}

				}

			}

			
		} catch (JSONException e) {
		}
		return ar;

	}

	
	/**
	 * 查询是否打开定位功能
	 */
	public ApiResult queryLocationAuthorize(String simid) {

		// Asks the location service whether positioning is authorized. The SIM id passes through
		// StringUtils3.formatSimId.
		String url = NetConnectMan.HTTP_ADDRESS+ "/dataInterface/httpServer?action=locationAuthorizeQuery";
		JSONObject json = new JSONObject();
		try {
			json.put("imei",DeviceUtils.getImei(context));
			json.put("simId",StringUtils3.formatSimId(simid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Uses sendRequest(url, json), whose status is the nested response code. "1" here is the
		// service's own code, not the gateway failure value.
		ApiResult ar = sendRequest(url, json
				.toString());
		
		try {
			if (ar!=null&&"1".equals(ar.getStatus())) {
				// The raw reply text stored by sendRequest is read back and parsed again.
				// objects[0] is replaced by response.status, or null.
				JSONObject j=new JSONObject((String) ar.getResult());
				if (j.has("response")) {
					JSONObject jo=j.getJSONObject("response");
					
					String status = jo.has("status") ? jo.getString("status") : null;

					ar.setObjects(new Object[]{status});
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return ar;
	}
	
	/**
	 * 上报分享结果
	 */
	public ApiResult reportShareResult(String share_type,String url) {
		// Reports the outcome of a share. The operator is the bound number, and only status and
		// desc are returned.
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "report_share_result");
			req.put("action", "request");
			req.put("appid", AppConfig.appId);
			req.put("share_type", share_type);
			req.put("url", url);
			req.put("operator",  AccountData.getInstance().getBindphonenumber());
			String jsonStr = postRequest(appCredentialUrl, "report_share_result", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}
	/**
	 * upload files
	 */
	public ApiResult uploadFiles(String action, String paths) {
		
		// Uploads one file as multipart/form-data to the given URL and returns the server's "code"
		// as status with the whole reply text as desc.
		ApiResult ar = new ApiResult();
		List<String> srcFilePaths = new ArrayList<String>();
		// The boundary is a fixed text. Each part starts with "--" plus this boundary, and the
		// closing line adds "--" after it.
		String BOUNDARY = "---------" + "7d4a6d158c9"; // 定义数据分隔线
		byte[] endData = ("\r\n--" + BOUNDARY + "--\r\n").getBytes(); // 定义最后数据分隔线
		// Only the single given path is uploaded, so the loop runs once and the part is named
		// "file0".
		srcFilePaths.add(paths);
		try {
			URL url = new URL(action);
			HttpURLConnection httpConn = (HttpURLConnection) url
					.openConnection();
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
			httpConn.setRequestMethod("POST");
			httpConn.setRequestProperty("connection", "Keep-Alive");
			httpConn.setRequestProperty("Charsert", "UTF-8");
			httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary="
					+ BOUNDARY);
			OutputStream out = new DataOutputStream(httpConn.getOutputStream());
			for (int i = 0; i < srcFilePaths.size(); i++) {
				// 上传文件
				String srcPath = srcFilePaths.get(i);
				File file = new File(srcPath);
				StringBuilder sb = new StringBuilder();
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data;");
				sb.append("name=\"file" + i + "\";");
				// The filename is the last path element of the file, for example "a.jpg" for
				// "/sdcard/x/a.jpg".
				sb.append("filename=\"" + file.getName() + "\"" + "\r\n");
				sb.append("Content-Type:application/octet-stream");
				sb.append("\r\n" + "\r\n");
				byte[] data = sb.toString().getBytes();
				out.write(data);
				DataInputStream in = new DataInputStream(new FileInputStream(
						file));
				int bytes = 0;
				byte[] bufferOut = new byte[1024];
				// Copies the file in 1024-byte chunks. read returns -1 at end of file, which ends
				// the loop.
				while ((bytes = in.read(bufferOut)) != -1) {
					out.write(bufferOut, 0, bytes);
				}
				// A CRLF must follow each file's bytes before the next boundary, or the closing
				// delimiter would run into the content.
				out.write("\r\n".getBytes());
				in.close();
			}
			out.write(endData);
			out.flush();
			out.close();
			// 发送数据后读结果
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream in = httpConn.getInputStream();
				int bytes = 0;
				byte[] data_read = new byte[1024];
				while ((bytes = in.read(data_read)) != -1) {
					baos.write(data_read, 0, bytes);
				}
				data_read = baos.toByteArray();
				baos.close();
				// 服务器返回的具体数据
				String msg = new String( data_read, "UTF-8").trim();

				// The reply is decoded as UTF-8 and trimmed before the empty check.
				if (StringUtils3.isEmpty(msg)) {
					ar.setStatus("1");
				} else {

					JSONObject jo = JsonUtils.parseObject(msg);

					if (jo == null) {
						ar.setStatus("1");
					} else if (jo.isNull("code")) {
						ar.setStatus("1");
						ar.setDesc(msg);
					} else {
						ar.setStatus(jo.getString("code"));
						ar.setDesc(msg);
					}
				}
			}else {
				// Any HTTP status other than 200 gives status "1" without reading a body.
				ar.setStatus("1");
			}
			
		} catch (Exception e) {
			// An exception only prints its stack trace, so the status is whatever ApiResult starts
			// with.
			e.printStackTrace();
		}
		return ar;
	}

	
	/**
	 * 企业云请求
	 */
	public ApiResult checkSimidCorpno(String simid) {
		
		// Asks the location service to check a SIM against an enterprise number. Unlike other SIM
		// calls, simid is sent without formatting, and phoneSystem is fixed at "1".
		String url = NetConnectMan.HTTP_ADDRESS+ "/dataInterface/httpServer?action=checkSimidCorpno";
		JSONObject json = new JSONObject();
		try {
			json.put("imei",DeviceUtils.getImei(context));
			json.put("simid", simid);
			json.put("phoneSystem",  "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sendRequest(url, json
				.toString());
	}
	
	/**
	 * 查询通知数
	 */
	public ApiResult getAppBadge(ArrayList<String> appidlist ,ArrayList<PersonAppData> mApps) {
		// Fetches notification counts for the given app ids and writes them into the matching
		// PersonAppData objects of mApps.
		ApiResult ar = new ApiResult();
		JSONObject jo = new JSONObject();
	try {
		jo.put("version", apiVersion);
		jo.put("id", newRequestId());
		jo.put("type", "get_app_badge");
		jo.put("mobile", AccountData.getInstance().getBindphonenumber());
		jo.put("clientid", AppConfig.appId);
		// The enterprise code is sent as "".
		jo.put("entercode", "");
		jo.put("action", "request");
		JSONArray appidlist_array=new JSONArray();
		// Each id is wrapped in its own object. For example, ["a1","b2"] becomes
		// [{"appid":"a1"},{"appid":"b2"}].
		for (int i = 0; i < appidlist.size(); i++) {
			JSONObject appid_json=new JSONObject();
			appid_json.put("appid", appidlist.get(i));
			appidlist_array.put(appid_json);
		}
		jo.put("appidlist", appidlist_array);
		
		String jsonStr = postRequest(appCredentialUrl, "get_app_badge", apiVersion, jo);
		if (StringUtils3.isEmpty(jsonStr)) {
			ar.setStatus("1");
		} else {

			JSONObject jo1 = JsonUtils.parseObject(jsonStr);

			if (jo1 == null) {
				ar.setStatus("1");
			} else if (jo1.isNull("status")) {
				ar.setStatus("1");
			} else {
				ar.setStatus(jo1.getString("status"));
				ar.setDesc((jo1.has("desc") ? jo1.getString("desc") : ""));
				String jstr =jo1.has("appidlist")?jo1.getString("appidlist"):"";
				if (!TextUtils.isEmpty(jstr)) {
					JSONArray arrayjo1=JsonUtils.parseArray(jstr);
					if (arrayjo1!=null) {
						if (arrayjo1.length()>0) {
							for (int i = 0; i < arrayjo1.length(); i++) {
								JSONObject item=arrayjo1.getJSONObject(i);
								// appid and badge are required per entry. A missing key throws,
								// and the catch-all below swallows it, leaving the status already
								// copied.
								String appid=item.getString("appid");
								String badge =item.getString("badge");
								// Only the first app with an equal app_id gets the badge. Ids
								// matching no app are ignored.
								for (int j = 0; j < mApps.size(); j++) {
									if (mApps.get(j).app_id.equals(appid)) {
										mApps.get(j).appNotiNum=badge;
										break;
									}
								}
								
							}
						
						// objects[0] is the caller's own mApps list, changed in place, not a new
						// list.
						ar.setObjects(new Object[]{mApps});
						
						}
					}
				
					
				}

			}

		}

		
	} catch (Exception e) {
	}
		return ar;

	}
	/**
	 * 开关打开接口
	 */
	public ApiResult switchTurn(String username,String switchType ,String turnType ) {
		// Turns one switch on or off through turn_type. On a parsed status the whole reply is
		// objects[0].
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "m1_switch_turn");
			req.put("action", "request");
			req.put("username", username);
			req.put("switch_type", switchType);
			req.put("turn_type", turnType);
			
			String jsonStr = postRequest(appCredentialUrl, "m1_switch_turn", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					ar.setObjects(new Object[]{jo});
				}
			}
		} catch (JSONException e) {
		}
		return ar;

	}


	/**
	 * 获取分享规则接口
	 */
	public ApiResult getShareTemplate(String share_type) {
		// Fetches the share template for a share type. objects[0] is a ShareTemplateData whose
		// title, content and url default to "".
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "get_share_template");
			req.put("action", "request");
			req.put("appid", AppConfig.appId);
			req.put("share_type", share_type);
			req.put("operator", AccountData.getInstance().getBindphonenumber());
			
			String jsonStr = postRequest(appCredentialUrl, "get_share_template", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					if (jo.has("data")) {
						// getJSONObject throws if "data" is not an object. The handler swallows
						// that after status and desc were already set.
						JSONObject data = jo.getJSONObject("data");
						if (data!=null) {
							ShareTemplateData temp =new ShareTemplateData() ;
							temp.title=data.has("title")? data.getString("title"): "";
							temp.content=data.has("content")? data.getString("content"): "";
							temp.url=data.has("url")? data.getString("url"): "";
							ar.setObjects(new Object[]{temp});
						}
						
					}
					
				}
			}

			
		} catch (JSONException e) {
		}
		return ar;

	}

	
	/**
	 * 查询我的会议（用户视频会议查询）
	 */
	public ApiResult queryMyReservation(String starttime, String endtime) {
		// Lists the account's meetings in a time range. objects[0] is whatever
		// JsonUtils.getJSONArray returns for "datas".
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId()+"");
			req.put("type", "video_conf_querymyreservation");
			req.put("action", "request");
			req.put("optUser", AccountData.getInstance().getBindphonenumber());
			req.put("startTime", starttime);
			req.put("endTime", endtime);
			
			String jsonStr = postRequest(appCredentialUrl, "video_conf_querymyreservation", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					String status = JsonUtils.getString(jo, "status");
					String remark = JsonUtils.getString(jo, "desc");
					ar.setObjects(new Object[]{JsonUtils.getJSONArray(jo, "datas")});
					ar.setStatus(status);
					ar.setDesc(remark);
					
					
				}
			}

			
		} catch (JSONException e) {
		}
		return ar;
	}

	
	/**
	 * 获取企业Menu
	 */

	public ApiResult getCompanyMenus(String enter_code) {
		// Fetches an enterprise's menus. objects[0] is an EnterData, set only when the reply has
		// "button".
		JSONObject req = new JSONObject();
		ApiResult ar = new ApiResult();
		try {
			req.put("version", apiVersion);
			req.put("id",newRequestId());
			req.put("type", "get_company_menus");
			req.put("action", "request");
			req.put("mobile", AccountData.getInstance().getBindphonenumber());
			req.put("enter_code", enter_code);
			req.put("platform", "android@"+getAppVersionName());

			String jsonStr = postRequest(appCredentialUrl, "get_company_menus", apiVersion, req);
			if (StringUtils3.isEmpty(jsonStr)) {
				ar.setStatus("1");
			} else {

				JSONObject jo = JsonUtils.parseObject(jsonStr);

				if (jo == null) {
					ar.setStatus("1");
				} else if (jo.isNull("status")) {
					ar.setStatus("1");
				} else {
					ar.setStatus(jo.getString("status"));
					ar.setDesc((jo.has("desc") ? jo.getString("desc") : ""));
					
					{
						EnterData enterData=new EnterData();
						// enter_code comes from the reply, not from the argument.
						enterData.enter_code=(jo.has("enter_code") ? jo.getString("enter_code") : "");
						if (jo != null && jo.has("button")) {
							String button = jo.getString("button");
							// The "button" value is parsed as text by MenuData.parseMenus and
							// appended to the EnterData's existing menus list.
							enterData.menus.addAll(MenuData.parseMenus(button));
							ar.setObjects(new Object[]{enterData});
						}
					}
				

				}

			}
		} catch (Exception e) {
			 // This catches every exception, including ones thrown by menu parsing, and only logs
			 // it.
			 Log.e(AppConfig.logTag, e.getMessage(), e);
		}
		return ar;

	}

    /**
     * 获取公司列表
     */
    public ApiResult getCompanyList(String phoneNum) {
        JSONObject request = new JSONObject();
        ApiResult apires = new ApiResult();
        try {
            // AppConfig3.version is used for both the body and the handler call, not apiVersion.
            String version = AppConfig3.version;
            request.put("version", version);
            request.put("id", newRequestId());
            request.put("type", "get_company_list");
            request.put("action", "request");
            request.put("mobile", phoneNum);
            String response = postRequest(appCredentialUrl, "get_company_list", version, request);
            if (StringUtils3.isEmpty(response)) {
                apires.setStatus("1");
                return apires;
            } else {
                JSONObject jsonObject = JsonUtils.parseObject(response);
                if (jsonObject == null) {
                    apires.setStatus("1");
                    return apires;
                }
                // Only the status text "0" is accepted. Any other value, a null or a missing
                // status all give "1".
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
                                // Eight keys are required per company, from enter_code through
                                // auth. A missing one throws and ends the parse with status "0"
                                // and no objects.
                                companyData.enterCode = itemData.getString("enter_code");
                                companyData.enterName = itemData.getString("enter_name");
                                companyData.enterEnname = itemData.getString("enter_engname");
                                companyData.enterAlias = itemData.getString("enter_alias");
                                companyData.auditStatus = itemData.getString("audit_status");
                                companyData.role = itemData.getString("role");
                                companyData.isprimary = itemData.getString("isprimary");
                                companyData.auth = itemData.getString("auth");
                                String eip_roleStr = itemData.has("eip_role") ? itemData.getString("eip_role") : "";
                                // A company flagged isprimary "1" becomes the stored default,
                                // named by its alias or else its full name. If several are
                                // flagged, the last one wins.
                                if (companyData.isprimary.equals("1")) {
                                    // 修改默认企业
                                    isPrimaryCompany = true;
                                    MyApplication.getApplicationInstance().preferences.setDefaultEnterCode(companyData.enterCode);
                                    MyApplication.getApplicationInstance().preferences.setDefaultEnterName(TextUtils.isEmpty(companyData.enterAlias) ? companyData.enterName : companyData.enterAlias);
                                }

                                // Role names are joined with a trailing "@" and empty entries are
                                // skipped. For example, ["a","","b"] gives "a@b@".
                                JSONArray eipRoleArray = JsonUtils.parseArray(eip_roleStr);
                                if (eipRoleArray.length() > 0) {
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
                            // If no company is primary, the default enterprise code falls back to
                            // "9999". An empty or missing list below does the same.
                            if (!isPrimaryCompany) {
                                MyApplication.getApplicationInstance().preferences.setDefaultEnterCode("9999");
                            }
                            apires.setObjs(new Object[]{companyDataList});
                        } else {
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



    /**
     * Searches second-degree contacts by keyword with paging. objects[0] is a list of
     * ConnectionsInfo, set only when the list has entries.
     */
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
        // Returns only the status text. null means no reply, no JSON or no status.
        JSONObject request = new JSONObject();
        try {
            request.put("version", apiVersion);
            request.put("id", newRequestId());
            request.put("type", "m1_apps_uninstall");
            request.put("action", "request");
            request.put("enter_code", enterCode);
            request.put("emp_id", empId);
            request.put("mobile", mobile);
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

        // Sets the positioning state for a SIM on the location service. The SIM id is normalized
        // through StringUtils3.normalizeSimId.
        String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=setWhetherPositioning";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("state", state);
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
        // Downloads recent messages. objects[0] is a list of MessageForTxtFile sorted by that
        // class's natural order.
        JSONObject request = new JSONObject();
        ApiResult apires = new ApiResult();
        try {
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
                // The parsed reply is kept on the result before the status check, so callers can
                // inspect it even when status becomes "1".
                apires.setJson(jsonObject);

                if (jsonObject.isNull("status")) {
                    apires.setStatus("1");
                    return apires;
                }
                apires.setStatus(jsonObject.getString("status"));
                apires.setDesc(jsonObject.has("desc") ? jsonObject.getString("desc") : "");
                String strList = jsonObject.has("data") ? jsonObject.getString("data") : "";
                if (!TextUtils.isEmpty(strList)) {
                    // new JSONArray is used rather than JsonUtils.parseArray, so malformed "data"
                    // text throws to the JSONException handler.
                    JSONArray allListArray = new JSONArray(strList);
                    if (allListArray.length() > 0) {
                        List<MessageForTxtFile> list = new ArrayList<>();
                        for (int i = 0; i < allListArray.length(); i++) {
                            // Each message is parsed in its own try. An entry missing sendTime,
                            // msgId, sender, receiver or body is logged and skipped, and the rest
                            // are kept.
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
                        // Sorting needs MessageForTxtFile to be Comparable. The order is whatever
                        // its compareTo defines.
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
        // Pages through frequent contacts. A list is attached whenever the list text is non-empty,
        // even if it parses to nothing.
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

                String user_mobile = jsonObject.has("user_mobile") ? jsonObject.getString("user_mobile") : "";
                String strList = jsonObject.has("frequent_contact_list") ? jsonObject.getString("frequent_contact_list") : "";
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
        // Same as searchPersonLevel2 but with type rm_person_level1_search, and it also reads
        // "friends".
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
        // Creates a live-broadcast reservation. objects[0] is a new JSONObject holding only the
        // returned reserveId.
        JSONObject request = new JSONObject();
        ApiResult res = new ApiResult();
        try {
            request.put("version", apiVersion);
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
                String reserveId = JsonUtils.getString(jsonObject, "reserveId");
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("reserveId", reserveId);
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
        // Reads a person's job and education background. The identifier is sent under the "mobile"
        // key.
        JSONObject request = new JSONObject();
        ApiResult apires = new ApiResult();
        try {
            request.put("version", apiVersion);
            request.put("id", newRequestId());
            request.put("type", "rm_person_background");
            request.put("action", "request");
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

                // The ConnectionsBgInfo is attached whenever a status is present, and its two
                // lists stay empty when joblist or edulist is absent.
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
        // Fetches the location rules for this device from the location service.
        String url = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=locationRuleGetByImei";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("imei", DeviceUtils.getImei(context));
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
        }
        ApiResult res = sendRequest(url, jsonObject.toString());
        // "1" is the service's response code passed through sendRequest.
        if (res != null && "1".equals(res.getStatus())) {
            try {
                String jstr = (String) res.getData();
                JSONObject jsonObject1 = new JSONObject(jstr);
                JSONObject jsonObject2 = jsonObject1.getJSONObject("response");
                // The array must be under response.locationRuleGetByImei. The whole array is kept
                // as text, and only its first element is parsed into the LocationRule fields.
                JSONArray array = jsonObject2.getJSONArray("locationRuleGetByImei");
                if (array != null && array.length() > 0) {
                    LocationRule locationRule = new LocationRule();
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

    /**
     * A second credential template on another service host. The methods from getContactPresence
     * onward send through it instead of appCredentialUrl.
     */
    public static String main_url = "https://api.service.example/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";

    /**
     * 考勤签到
     */
    public ApiResult submitSignIn(String suffix, SignInData signData,
                                  boolean isSecurity, String EName) {
        // Submits a clock-in record to the URL given in suffix. The reply's "code" becomes the
        // status, and objects[0] is a SignInResult.
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {

            jobj.put("corpID", signData.corpId);

            // isSecurity chooses which notes id is sent, and below it also chooses the content
            // type used by callService.
            if (!isSecurity) {
                jobj.put("notesID", signData.notesIdNoSecurity);
            } else {
                jobj.put("notesID", signData.notesId);
            }
            jobj.put("time", signData.time);
            jobj.put("signFlag", signData.signFlag);
            // Missing coordinates are sent as "0" rather than omitted.
            jobj.put("longitude", StringUtils3.isEmpty(signData.longitude) ? "0" : signData.longitude);
            jobj.put("latitude", StringUtils3.isEmpty(signData.latitude) ? "0" : signData.latitude);
            // The IP is URL-encoded as UTF-8 inside the JSON. A null IP makes URLEncoder throw,
            // which the catch turns into status "1".
            jobj.put("IP", URLEncoder.encode(signData.ip, "UTF-8"));
            jobj.put("IMEI", signData.imei);
            jobj.put("appmac",signData.appMac);

            // The whole JSON is encrypted with EName through CryptoUtil2 and sent as the single
            // form field requestJson.
            String encrySignData = "requestJson=" + CryptoUtil2.encrypt(jobj.toString(), EName);

            Log.debug(AppConfig.LOG_TAG, "===:" + DeviceUtils.getCurrentTime() + ":=======sign:" + jobj.toString());
            // callService returns a message text instead of JSON when there is no network, so such
            // a text fails to parse and yields status "1".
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
                    result.setStatus(rltObj.getString("code"));
                    SignInResult signResult = new SignInResult();
                    // 返回中须含 corpID 与 notesID，缺少时抛出异常
                    rltObj.getString("corpID");
                    rltObj.getString("notesID");
                    // signTime, code, officeLoc, isLocValid and planSignTime are required. A
                    // missing one throws and the handler sets status "1".
                    signResult.signTime = rltObj.getString("signTime");
                    signResult.code = rltObj.getString("code");
                    signResult.officeLoc = rltObj.getString("officeLoc");
                    signResult.isLocValid = rltObj.getString("isLocValid");
                    signResult.planSignTime = rltObj.getString("planSignTime");
                    result.setObjects(new Object[]{signResult});
                }
            }
        } catch (Exception e) {
            result.setStatus("1");
            Log.debug(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return result;
    }

    /**
     * 查询联系人在线状态，返回 status
     */
    public String getContactPresence(String contact, String flag) {
        // Returns the contact's presence status text, or null for no reply, no JSON or no status.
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
        rlt = postRequest(main_url, "m1_contact_presence", apiVersion, jobj);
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
        // Lists the release history of one app. objects[0] is a list of PersonAppVersionData, set
        // only when versionlist is non-empty.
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
                    // Only the text "1" is failure. Any other value maps to "0", and then
                    // "versionlist" is required.
                    if ("1".equals(rltObj.get("status"))) {
                        result.setStatus("1");
                    } else {
                        result.setStatus("0");
                        JSONArray array = rltObj.getJSONArray("versionlist");
                        if (array.length() > 0) {
                            ArrayList<PersonAppVersionData> list = new ArrayList<PersonAppVersionData>();
                            for (int i = 0; i < array.length(); i++) {
                                PersonAppVersionData info = new PersonAppVersionData();
                                JSONObject obj = array.getJSONObject(i);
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
        // Sets or clears one offline notification channel through notify_type and op_type. Only
        // status and desc are returned.
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "set_offlinemsg_notify");
            jobj.put("action", "request");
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
        // Asks the location service for the device's registration state. A null SIM id is sent as
        // "".
        String httpurl = NetConnectMan.HTTP_ADDRESS + "/dataInterface/httpServer?action=getMobileRegStatus";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("imei", DeviceUtils.getImei(context));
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
        // Pages through first-degree contacts. objects[0] is a list of ConnectionsInfo, set only
        // when the list has entries.
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "rm_person_level1_list");
            jobj.put("action", "request");
            jobj.put("appid", AppConfig.APP_ID);
            // A missing stored enterprise code is sent as "".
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
                    if (rltObj.has("list")) {
                        listStr = rltObj.getString("list");
                    }
                    if (!TextUtils.isEmpty(listStr)) {
                        JSONArray list = JsonUtils.parseArray(listStr);
                        if (list != null && list.length() > 0) {
                            ArrayList<ConnectionsInfo> ccList = new ArrayList<ConnectionsInfo>();
                            JSONObject obj = null;
                            for (int i = 0; i < list.length(); i++) {
                                obj = list.getJSONObject(i);
                                ConnectionsInfo info = new ConnectionsInfo();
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
        // Asks the server to convert a share link. objects[0] is the converted URL, set only when
        // data.url is non-empty.
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "get_share_url_convert");
            jobj.put("action", "request");
            jobj.put("appid", AppConfig.APP_ID);
            jobj.put("share_type", sharetype);
            // Without a bound number the operator is sent as "anonym".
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
                        // getJSONObject throws when "data" is not an object. The handler logs
                        // that, keeping the status and desc already set.
                        dataobj = rltObj.getJSONObject("data");
                        if (dataobj != null && dataobj.has("url")) {
                            String resultrul = dataobj.getString("url");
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
        // Reports read marks for peer-to-peer messages. The list is turned into the receivelist
        // payload by MessageForTxtFile.getReportMsgs.
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "report_p2p_msg_mark");
            jobj.put("action", "request");
            jobj.put("username", AccountData.getInstance().getBindphonenumber());

            jobj.put("resource", ChatMessageHelper.getResource());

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
        // Fetches the enterprise function list. Whenever a status is present, objects[0] is a list
        // of BizFuncData, which may be empty.
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            // The version comes from AppConfig.FUNCTION_LIST_VERSION and is used in both the body
            // and the handler call.
            String version = AppConfig.FUNCTION_LIST_VERSION;
            jobj.put("version", version);
            jobj.put("id", newRequestId());
            jobj.put("type", "get_function_list");
            jobj.put("action", "request");
            jobj.put("platform", "android");
            // biz_code is omitted when empty, which presumably requests functions of every
            // business. Nothing here filters them.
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
        // Reads one contact's profile and privacy flags into a single ConnectionsInfo. Every field
        // defaults to "".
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
        // Updates an address. A null or empty telephone is sent as "" so the key is always
        // present.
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
        // Fetches paged comments on an enterprise plus the enterprise's score. objects[0] is a
        // CommentsData.
        JSONObject jobj = new JSONObject();
        ApiResult result = new ApiResult();
        try {
            jobj.put("version", apiVersion);
            jobj.put("id", newRequestId());
            jobj.put("type", "get_company_discuss");
            jobj.put("action", "request");
            jobj.put("enter_code", enterCode);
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
                            // Anonymity defaults to "0" when absent, unlike the other comment
                            // fields, which default to "".
                            info.isanonymous = obj.has("isanonymous") ? obj.getString("isanonymous") : "0";
                            discusslist.add(info);
                        }
                        // commentDatas is assigned only when comments exist, so it keeps its
                        // initial value otherwise.
                        data.commentDatas = discusslist;
                    }
                    result.setObjects(new Object[]{data});
                }
            }

        } catch (JSONException e) {
            // A JSON error overrides status to "1".
            result.setStatus("1");
        }
        return result;
    }


    /**
     * 添加应用安装
     * type : add_apps_install
     */
    public ApiResult addAppsInstall(String enterCode,String empId, String mobile, String appId, String appType,String optFlag) {


        JSONObject req  = new JSONObject();
        ApiResult result = new ApiResult();   
        // Starts as "1" and is overwritten only when the reply carries a status.
        result.setStatus("1"); 
        JSONObject rsp = null;        

        try {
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
            if (!rsp.isNull("status")) {       
            	String status = rsp.getString("status");            	
            	result.setStatus(status);            	
            }
            if (!rsp.isNull("install_status")) {       
            	String installStatus = rsp.getString("install_status");
            	// install_status goes to the result through setData here, rather than through
            	// setObjects.
            	result.setData(new Object[]{installStatus});
            }  
        
        } catch (JSONException e) { 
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


        // Pages through all installable apps. A status of "1" or any failure gives "1", and
        // anything else gives "0" with a PersonAppData list.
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
                    
                	result.setStatus("0");  
                	appJsonArray = rsp.getJSONArray("applist");
                	
                	ArrayList<PersonAppData> appList = new ArrayList<PersonAppData>();
                	// The list is attached before the loop, so a JSON error mid-loop leaves a
                	// partial list with status "1".
                	result.setData(new Object[]{appList});  
                	
                	if(appJsonArray.length() > 0){  
                	   PersonAppData entity; JSONObject entityJo ; 
                       for(int i = 0; i < appJsonArray.length(); i++){  
                           entity = new PersonAppData();                        
                           entityJo = appJsonArray.getJSONObject(i);
                           
                           entity.app_id = entityJo.isNull("app_id") ? "" : entityJo.getString("app_id");
                           entity.app_type = entityJo.isNull("app_type") ? "" : entityJo.getString("app_type");
                           entity.app_name = entityJo.isNull("app_name") ? "" : entityJo.getString("app_name");
                           entity.app_version = entityJo.isNull("app_version") ? "" : entityJo.getString("app_version");
                           entity.update_time = entityJo.isNull("update_time") ? "" : entityJo.getString("update_time");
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
                           // package_type defaults to "0" when absent, while every other field
                           // defaults to "".
                           entity.package_type = entityJo.isNull("package_type") ? "0" : entityJo.getString("package_type");

                           appList.add(entity);  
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
     * 添加或取消全体禁言
     * type : m1_full_interact_set
     */
    
    public ApiResult setFullInteract(String groupName, String optFlag) {


        // Turns group-wide muting on or off for a room JID built from groupName. Any present
        // status is reported as "0".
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

         // Requests an archive of the conversation with destUsername, excluding filterMsgid. The
         // file_url, or "", goes into the result through setData.
         JSONObject req = new JSONObject();
         ApiResult result = new ApiResult();             
         try {
             req.put("version", apiVersion);
             req.put("id", newRequestId());
             req.put("type", "download_p2p_msg");
             req.put("action", "request");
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
             // mobile_old is the area code followed by the old number, for example "86" and
             // "12345" give "8612345", while mobile_new is sent as given.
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

         // Fetches an enterprise's details for the user's location. An EnterData is attached only
         // when "enter_detail" is non-empty text.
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
                        // enter_detail arrives as JSON text and is parsed a second time into its
                        // own object.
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
              jo.getString("advertise_imgid");
             }
             // Each advertisement entry becomes a PhotoItem with only its image URL, or "" when
             // absent.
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

         // Reads the account's privacy settings. objects are set through setData with a
         // PrivateConfigInfo whose four flags default to "".
         JSONObject req = new JSONObject();
         ApiResult result = new ApiResult();             
         try {
             req.put("version", apiVersion);
             req.put("id", newRequestId());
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

         // Reports a user. The "others" argument is sent under the key "other".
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

         // Reads the account's base profile. The nine values are passed to UserBaseInfoData in
         // constructor order, from name through qq, each defaulting to "".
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

         // Pages through comments on an app. Comments are nested under appDiscuss.pageData, and a
         // list of CommentData is attached only when that array is non-empty.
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
                                // isanonymous, states and thumb_times default to "0", and the
                                // remaining fields to "".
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
             // A JSON error, such as appDiscuss not being an object, overrides status to "1".
             result.setStatus("1");
         }        
    
         return result;

      }
    
   
    /**
	 * 更新工作经历
	 * type : account_job_update
	 */
	 public ApiResult updateJobExperience(WorkExperienceData data){

	     // Updates an existing job entry identified by expid, sent as jid. The returned jid, or
	     // "", goes into the result through setData.
	     JSONObject req = new JSONObject();
	     ApiResult result = new ApiResult();             
	     try {
	         req.put("version", apiVersion);
	         req.put("id", newRequestId());
	         req.put("type", "account_job_update");
	         req.put("action", "request");
	         String mobile =  AccountData.getInstance().getBindphonenumber();
	         req.put("mobile", mobile);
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
    /**
     * 删除用工作经历
     * @param param_jid
     * @return
     */
    public ApiResult deleteAccountJob(String param_jid){

        // Deletes a job entry. The echoed jid, or "", is objects[0].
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
            // No mobile is sent, so the entry is identified by jid alone.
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

        // Updates an education entry identified by expid, sent as eid. speciality is sent as major
        // and record as degree.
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
                    // The echoed eid, or "", is objects[0].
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
        // Posts a comment on an app. grade and isanonymous go out as JSON numbers.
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
            // Unlike most update calls, a JSON error here explicitly yields status "1".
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

        // Fills the given PersonAppData in place with the app's details. objects[0] is that same
        // object.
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
                    // Only the text "1" is failure. Any other status means success and the fields
                    // below are overwritten.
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
                        // Fields missing from the reply are set to "", so stale values on the
                        // passed object are cleared rather than kept.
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


                        // "screenimglist" is required. Without it the JSONException sets status
                        // "1", although the fields above have already been overwritten.
                        JSONArray screenImgList = jsonResponse.getJSONArray("screenimglist");
                        if(screenImgList.length()>0){
                            for(int i=0;i<screenImgList.length();i++){
                                JSONObject appScreenImageObject = screenImgList.getJSONObject(i);
                                String[] s = new String[2];
                                s[0] = appScreenImageObject.getString("screenimgid");
                                s[1] = appScreenImageObject.getString("screenimgurl");
                                // Each screenshot is a two-element array of id and URL. They are
                                // appended to app.screenImgs without clearing it, so repeated
                                // calls on the same object add duplicates.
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
        // Opens or closes several businesses at once for a number.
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

            // A null or empty map sends no busilist at all.
            if(busis!=null && busis.size()>0){
                // 服务
                JSONArray jsonBusis = new JSONArray();
                List<String> busiList = new ArrayList<String>();
                // Each map entry becomes one object. For example, {"A":"1"} gives
                // [{"code":"A","open":"1"}], in the map's key iteration order.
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

        // Fetches sex and district information. objects[0] is a UserInfoData with district names
        // in both languages.
        JSONObject json_params = new JSONObject();
        // 返回值
        ApiResult apiResult = new ApiResult();

        String user_mobile = "";
        // Only the first vararg is used. With no arguments the bound account's number is queried.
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
        // Adds an address whose member is the bound number. A null or empty telephone is sent as
        // "".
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
        // Fetches a message template of type tempType in "zh-cn".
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

                    SMSTemplateData sMSTemplateData = new SMSTemplateData();
                    // text, href and img arrive Base64-encoded and are decoded into strings with
                    // the platform default charset. Invalid Base64 raises
                    // IllegalArgumentException, which the JSONException handler does not catch.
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
        // Pages through second-degree contacts matching the given criteria.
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
            // The criteria array is embedded as a nested JSON array, not as text.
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

                    String strlist = jsonResponse.has("list") ? jsonResponse
                            .getString("list") : "";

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
        // Pages through the friends of a contact at a given level within enterprise cid.
        // objects[0] is a list of ConnectionsInfo, set only when entries exist.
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

        // Returns null rather than a failed ApiResult when no settings are given, so callers must
        // null-check.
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
    /**
     * A separate version field used by the methods from loadExperiences onward. It starts equal to
     * apiVersion but is not linked to it.
     */
    public String version = "1.0";

    /**
     * Empty; calling it has no effect.
     */
    public void release() {

    }

    /**
     * Loads the account's work and education history.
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
            // Lists are built only when both joblist and edulist are non-empty, so an account with
            // only jobs gets no experience lists at all.
            if (!TextUtils.isEmpty(joblist) && !TextUtils.isEmpty(edulist)) {
                ArrayList<WorkExperienceData> list_workExperienceDatas = new ArrayList<WorkExperienceData>();
                ArrayList<EduExperienceData> list_eduExperienceDatas = new ArrayList<EduExperienceData>();
                JSONArray joblistArray = JsonUtils.parseArray(joblist);
                JSONArray edulistArray = JsonUtils.parseArray(edulist);
                if (joblistArray != null && joblistArray.length() > 0) {
                    for (int i = 0; i < joblistArray.length(); i++) {
                        JSONObject joblistObject = joblistArray.getJSONObject(i);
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
                // Both lists are handed over together, and either may be empty if its text did not
                // parse to entries.
                apiResult.setExperienceLists(list_workExperienceDatas, list_eduExperienceDatas);
            }
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * Saves all nine base profile fields at once, so fields left null in the object are sent as
     * missing.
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
     * Adds a new job entry. objects[0] is the server-assigned jid, or "".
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
     * Adds a new education entry. speciality is sent as major and record as degree, and objects[0]
     * is the new eid, or "".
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
     * Deletes an education entry by eid. objects[0] echoes the eid, or "".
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
     * Searches enterprises with filters, location and paging. objects[0] is a list of EnterData
     * whenever "enter_list" is non-empty text.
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
            // A missing stored enterprise code is sent as "9999", the same fallback
            // getCompanyList(phone) stores when no primary exists.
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

            if (!TextUtils.isEmpty(subscribersStr)) {
                ArrayList<EnterData> list_dataList = new ArrayList<EnterData>();

                JSONArray subscribersArray = JsonUtils.parseArray(subscribersStr);
                if (subscribersArray != null && subscribersArray.length() > 0) {
                    for (int i = 0; i < subscribersArray.length(); i++) {
                        JSONObject subscribersObject = subscribersArray.getJSONObject(i);
                        EnterData data = new EnterData();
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
                apiResult.setObjects(new Object[]{list_dataList});
            }
        } catch (JSONException e) {
        }
        return apiResult;
    }

    /**
     * Posts a scored comment on an enterprise. score and isanonymous go out as JSON numbers.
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
     * Uploads Base64 file content with an expiry. The stored file's URL is returned in the
     * description, not in objects.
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
            // The expiry is sent as text, for example 3600 becomes "3600".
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
            // The reply's "url" lands in description, so callers read getDescription for the link.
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
        // Reports one location fix to the location service, wrapped as infoList.info, a
        // one-element array, with mapType fixed at "1".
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
     * Posts to the location service's HTTP interface. Status "2" means transport or format
     * failure, and otherwise status and desc are response.code and response.msg with the raw reply
     * text as objects[0].
     */
    public final ApiResult sendRequest(String url, String jsonStr) {
        ApiResult apiResult = new ApiResult();

        String body = "";
        try {
            // The JSON is URL-encoded as GBK and placed inside a wrapper. For example,
            // {"imei":"x"} becomes requestJson={"request":%7B%22imei%22%3A%22x%22%7D}.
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
            // The body bytes are GBK, matching the encoding above, with a 30000 timeout and an
            // empty content type.
            resp = httpClient.post(url, body.getBytes("GBK"), 30000, "");
        } catch (IllegalArgumentException e) {
            apiResult.setStatus("2");
            apiResult.setDescription(context.getString(R.string.networktimeout));
            return apiResult;
        } catch (Exception e) {
            // Unexpected failures are reported to analytics as well. An IllegalArgumentException
            // only sets the timeout text.
            AnalyticsAgent.reportException(context, e);
            apiResult.setStatus("2");
            apiResult.setDescription(context.getString(R.string.networktimeout));
            return apiResult;
        }
        // A null reply is normalized so that the logger and the empty check below receive text.
        if (resp == null) {
            resp = StringUtils3.nullToEmpty(resp);
        }
        requestLogger.logResponse(resp);
        if (StringUtils3.isEmpty(resp)) {// 网络异常或错误
            apiResult.setStatus("2");
            apiResult.setDescription(StringUtils3.isEmpty(apiResult.getDescription()) ? "" : apiResult.getDescription());
        } else {
            try {
                JSONObject jo = new JSONObject(resp);
                // 判断resp是否有response字段
                if (jo.has("response")) {
                    // 解析返回的json中的code和msg
                    JSONObject responseJO = jo.getJSONObject("response");
                    // code and msg default to "" when absent, so an empty status means the service
                    // sent no code.
                    apiResult.setStatus(responseJO.has("code") ? responseJO.getString("code") : "");
                    apiResult.setDescription(responseJO.has("msg") ? responseJO.getString("msg") : "");
                    apiResult.setObjects(new Object[]{resp});
                } else {// 无response字段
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
        // Books a video conference. objects[0] is a new JSONObject holding only confPass and
        // reservationid from the reply.
        JSONObject jObject = new JSONObject();
        ApiResult apiResult = new ApiResult();
        try {
            jObject.put("version", version);
            jObject.put("id", "" + newRequestId());
            jObject.put("type", "video_conf_reservation_add");
            jObject.put("action", "request");
            jObject.put("optUser", AccountData.getInstance().getBindphonenumber());
            jObject.put("confName", topic);
            jObject.put("confId", confId);
            jObject.put("confType", confType);
            jObject.put("accessPass", accessPass);
            // The reminder type is fixed at "1". schedule, days and duration map to repeatType,
            // repeatParams and repeatStopTime.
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

    // 修改视频会议预约
    public ApiResult updateVideoReservation(String reservationid, String topic,
            String confId, String confType, String accessPass, String timeZone, String confWillStart,
            String confWillEnd, String schedule, String days, String duration) {
        // Same fields as addVideoReservation plus the reservation id. The reply is reduced the
        // same way to confPass and reservationid.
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
        // Updates a live-broadcast reservation with all its fields. Only status and desc are
        // returned.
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


    /**
     * Posts raw text to url. Status "1" carries the reply text as data, "2" means no reply.
     */
    public ApiResult postData(String url, String body) {
        ApiResult result = new ApiResult();
        String resp = callService(url, body, 30000, false);
        // Compares against the exact disconnection text that callService returns. Any other text,
        // including the empty-address message, is treated as a reply.
        if (resp == null || resp.equals(MyApplication.getApplicationInstance().getResources().getString(R.string.network_disconnection))) {
            result.setStatus("2");
        } else {
            result.setStatus("1");
            result.setObjects(new Object[]{resp});
        }
        return result;
    }

    /**
     * Builds a request of the given type with the account's mobile and session.
     */
    public JSONObject newAccountRequest(String type) throws JSONException {
        // Common envelope for the methods below. The session key is spelled "sessionid" here,
        // unlike the "sessionId" used elsewhere.
        JSONObject request = new JSONObject();
        request.put("version", apiVersion);
        request.put("id", newRequestId());
        request.put("type", type);
        request.put("action", "request");
        // Callers that put "mobile" again, as bindLogin and getServerContact do, replace this
        // value, because JSONObject.put overwrites an existing key.
        request.put("mobile", AccountData.getInstance().getBindphonenumber());
        request.put("sessionid", AccountData.getInstance().getSessionId());
        return request;
    }

    /**
     * Status and desc of the reply; data is the reply object itself, or null without a reply.
     */
    public ApiResult parseReply(String resp) {
        // Turns reply text into an ApiResult and keeps the whole reply in objects[0].
        ApiResult result = new ApiResult();
        JSONObject json = JsonUtils.parseObject(resp);
        if (json == null) {
            result.setStatus("1");
            return result;
        }
        // A reply without status defaults to "1". For example, {"desc":"x"} gives status "1" and
        // desc "x", and objects[0] still holds the reply.
        result.setStatus(json.optString("status", "1"));
        result.setDesc(json.optString("desc", ""));
        result.setObjects(new Object[]{json});
        return result;
    }

    /**
     * 查询企业通话权限：value 为 "1" 时可用
     */
    public ApiResult queryEnterpriseCallRight() {
        // Queries the enterprise call right.
        try {
            JSONObject request = newAccountRequest("m1_enter_call_right_query");
            ApiResult result = parseReply(postRequest(appCredentialUrl, "m1_enter_call_right_query", apiVersion, request));
            if ("0".equals(result.getStatus())) {
                // The cast holds because parseReply stores the JSONObject as objects[0]. A missing
                // "right" sets the value to null.
                result.setValue(((JSONObject) result.getData()).optString("right", null));
            }
            return result;
        } catch (JSONException e) {
            Log.e(AppConfig.logTag, e.getMessage(), e);
        }
        // Reached only after a JSONException while building the request, and produces the same
        // failure result as a reply that does not parse.
        return parseReply(null);
    }

    /**
     * 第三方帐号绑定手机并登录：返回应答，status 为 "0" 时含登录密码 pwd
     */
    public JSONObject bindLogin(String mobile, String loginType, String loginSetting, String extra) {
        // Binds a third-party login to a phone number. A null login setting or extra is sent as
        // "", and the parsed reply or null is returned.
        try {
            JSONObject request = newAccountRequest("m1_bind_login");
            request.put("mobile", mobile);
            request.put("login_type", loginType);
            request.put("login_setting", StringUtils3.nullToEmpty(loginSetting));
            request.put("extra", StringUtils3.nullToEmpty(extra));
            return JsonUtils.parseObject(postRequest(appCredentialUrl, "m1_bind_login", apiVersion, request));
        } catch (JSONException e) {
            Log.e(AppConfig.logTag, e.getMessage(), e);
        }
        return null;
    }

    /**
     * 更换绑定手机
     */
    public ApiResult changeBindMobile(String oldMobile, String newMobile, String vcode, String areaCode, String password) {
        // Changes the bound number, sending both old and new numbers with the area code
        // separately. The reply is wrapped by parseReply.
        try {
            JSONObject request = newAccountRequest("m1_change_bind_mobile");
            request.put("old_mobile", oldMobile);
            request.put("new_mobile", newMobile);
            request.put("vcode", vcode);
            request.put("area_code", areaCode);
            request.put("password", password);
            return parseReply(postRequest(appCredentialUrl, "m1_change_bind_mobile", apiVersion, request));
        } catch (JSONException e) {
            Log.e(AppConfig.logTag, e.getMessage(), e);
        }
        return parseReply(null);
    }

    /**
     * 获取通讯录同步服务器列表（serverlist）
     */
    public JSONObject getServerContact(String mobile) {
        // Fetches the contact sync server list for the given number, which replaces the account
        // number in the envelope. The parsed reply or null is returned.
        try {
            JSONObject request = newAccountRequest("m1_contact_server_query");
            request.put("mobile", mobile);
            return JsonUtils.parseObject(postRequest(appCredentialUrl, "m1_contact_server_query", apiVersion, request));
        } catch (JSONException e) {
            Log.e(AppConfig.logTag, e.getMessage(), e);
        }
        return null;
    }

    /**
     * 打包群聊天记录：status "0" 时 data 为下载地址；groupId 为空时打包全部
     */
    public ApiResult requestGroupMessagesZip(String groupId, String startTime, String endTime, String lastId) {
        // Requests a zipped group message archive after lastId in a time range.
        try {
            JSONObject request = newAccountRequest("m1_message_zip");
            request.put("groupid", groupId);
            request.put("start_time", startTime);
            request.put("end_time", endTime);
            request.put("last_id", lastId);
            ApiResult result = parseReply(postRequest(appCredentialUrl, "m1_message_zip", apiVersion, request));
            if ("0".equals(result.getStatus())) {
                // On status "0" the reply object in objects[0] is replaced by its "url" text,
                // which optString gives as "" when absent.
                result.setObjects(new Object[]{((JSONObject) result.getData()).optString("url")});
            }
            return result;
        } catch (JSONException e) {
            Log.e(AppConfig.logTag, e.getMessage(), e);
        }
        return parseReply(null);
    }
}
