package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AddressData;
import com.ralreno.oncon.data.ConfInfoData;
import com.ralreno.oncon.data.MoreFragmentAppGroupData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.VideoConfData;
import com.ralreno.onloc.net.NetConnectMan;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client for the app-service JSON API. Request methods build an envelope of version, id, type and
 * action, post it to appCredentialUrl, and map the reply into an ApiResult or a JSONObject.
 */
public class OnconApiClient {

	public static String fileGroupPath = "/group1/M00/";// 组名
	public static String sipServerHost = "sip.messaging.example";
	public static int sipServerPort = 5091;
	public static String appCredentialUrl = "https://api.service.example/app-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	public static String tokenUrl = "http://testapi.service.example/app-service/token2?client_id=${client_id}&grant_type=${grant_type}&client_secret=${client_secret}&signature_code=${signature_code}&ts=${ts}&sign=${sign}";

	public static String blankText = "";

	public String apiVersion = "1.0";

	public Context context;
	public ServiceHelper serviceHelper;
	public ApiClient2 requestLogger;

	// 获取收货地址列表
	public ApiResult getShippingAddresses() {
		String recvStr;
		JSONObject root;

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
			root.put("mobile", AccountData.getInstance().getBindphonenumber());

			recvStr = postRequest(appCredentialUrl, "shippingaddress_get",
					apiVersion, root);

			// The do/while(false) loop is a single pass. Each break leaves status "1" for a blank
			// reply, an unparseable reply, or a missing or null "status". A JSONException below is
			// swallowed, so whatever was already set on ret is returned.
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
				// Objects is set only when "addresslist" holds at least one entry. An empty or
				// missing list leaves objects unset while the server status is kept.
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
								// getString throws if any listed field is missing from an entry.
								// That abandons the entire list, so no objects are set even for
								// entries already parsed.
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

		// MCC is the first 3 digits of the IMSI and MNC the next 2. For "46000123456789" that
		// gives mcc "460" and mnc "00". Shorter or null IMSIs send empty strings.
		if (imsi != null && imsi.length() >= 5) {
			mcc = imsi.substring(0, 3);
			mnc = imsi.substring(3, 5);
		}

		// The body is built by string concatenation with no escaping. A null imsi is written as
		// the text null inside quotes, and a quote in imsi would break the JSON.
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

	public JSONObject requestAKey2() {
		String key;
		JSONObject obj;
		String requestBody;

		String imsi;
		imsi = DeviceUtils.getImsi(context);

		// As in requestAKey1, imsi is concatenated unescaped, and a null value appears as the text
		// null.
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

		ApiResult ret = new ApiResult();

		try {
			JSONObject obj;

			root = new JSONObject();

			root.put("version", apiVersion);
			root.put("id", newRequestId());
			root.put("type", "userinfo_set");
			root.put("action", "request");
			root.put("mobile", AccountData.getInstance().getBindphonenumber());

			// Empty or null sex and district are left out of the request rather than sent blank.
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

				// Status is forced to "0" and the server's own status value is ignored. getString
				// throws if "nickname" is absent, so the null check never filters anything, and
				// that case returns status "0" with no objects.
				ret.setStatus("0");

				// When it throws, the exception is swallowed after status has already been set to
				// "0".
				if (obj.getString("nickname") != null)
					ret.setObjects(new Object[] { obj.getString("nickname") });
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	// 查询sim卡定位状态
	public ApiResult queryPositioning(String simId) {
		// This endpoint uses NetConnectMan.HTTP_ADDRESS and postData instead of appCredentialUrl.
		// Here status "1" marks a reply that can be parsed, not a failure.
		String url = NetConnectMan.HTTP_ADDRESS
				+ "/dataInterface/httpServer?" + "action=queryWhetherPositioning";
		JSONObject params = new JSONObject();

		try {
			params.put("imei", DeviceUtils.getImei(context));
			params.put("simId", StringUtils3.normalize(simId));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ApiResult res = postData(url, params.toString());
		if (res != null) {
			if ("1".equals(res.getStatus())) {
				try {
					// getData is cast to String and parsed as JSON. Any failure is only printed
					// and the result is returned unchanged.
					JSONObject j = new JSONObject((String) res.getData());
					if (j.has("response")) {
						j = j.getJSONObject("response");
						// Objects holds the "state" string, or null when the response object has
						// no "state".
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

		// telephoneNumber is concatenated without escaping. The result is null whenever
		// sendRequest returns nothing JSONObject-parseable.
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

		ApiResult ret = new ApiResult();

		try {
			JSONObject obj;

			root = new JSONObject();

			root.put("version", apiVersion);
			root.put("id", newRequestId());
			root.put("type", "report_op_action");
			root.put("action", "request");
			root.put("username", AccountData.getInstance().getBindphonenumber());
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

		ApiResult ret = new ApiResult();

		try {
			JSONObject json;

			root = new JSONObject();

			root.put("version", apiVersion);
			// Prefixing "" stores the id as a string whatever type newRequestId returns.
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
				// JsonUtils.getString is used here instead of obj.getString. Its behaviour on a
				// missing "desc" is whatever that helper defines.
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

				// Objects always holds a ConfInfoData once status is present, even when the server
				// reports failure.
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

				// The template is returned even when status signals failure. Missing title, image
				// or content fields become empty strings.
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
	 * requestLogger.request receives an empty content type unless useStatusCode is true, in which
	 * case the body is sent as UTF-8 plain text.
	 */
	public final String httpPost(String url, String type, final int retryCount, final boolean useStatusCode) {
		// true: 以纯文本类型发送
		String contentType = "";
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
		// Status starts at "1" so that a blank, unparseable or status-less reply is reported as a
		// failure. Unlike the other methods, the loop below never sets it.
		ret.setStatus("1");

		try {
			JSONObject obj;

			root = new JSONObject();

			// The body carries version "2.0" but apiVersion is passed to postRequest. getAppList
			// passes "2.0" to both.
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

				// Objects is set only when install_status is present. Otherwise it is left unset.
				if (!obj.isNull("install_status")) {
					ret.setObjects(new Object[] { obj.getString("install_status") });
				}
			} while (false);

		} catch (JSONException ignored) {
		}

		return ret;
	}

	public final String getAppVersionName() {
		String versionName = "";
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try {
			pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// pkgInfo stays null when the lookup throws NameNotFoundException. Reading versionName
		// would then throw a NullPointerException.
		versionName = pkgInfo.versionName;

		return versionName;
	}

	/**
	 * 获取 onconMe 应用列表
	 */
	public ApiResult getAppList(String account) {

		String recvStr;
		JSONObject root;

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
			// The language tag has "_" replaced by "-", then only the first two characters are
			// kept, e.g. "zh_CN" becomes "zh". substring throws if getLang returns fewer than two
			// characters.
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
				// Only a string "1" is caught here. A numeric status 1 would fail equals and fall
				// through to status "0", because get returns the raw value.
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
						// This tests the outer array, which is always non-empty at this point, so
						// every group is built. An item without "appgroup" has already thrown at
						// the line above and stopped the whole parse.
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
								// subApps stays null when "subapps" is absent or empty, so readers
								// must null-check it.
								subapps = appItem.isNull("subapps") ? null
										: appItem.getJSONArray("subapps");
								if (subapps != null && subapps.length() > 0) {
									appdata.subApps = new ArrayList<PersonAppData>();
									for (int s = 0; s < subapps.length(); s++) {
										PersonAppData subApp = new PersonAppData();
										JSONObject item = subapps
												.getJSONObject(s);
										// Only sub-apps read "app_id". Top-level entries never set
										// app_id.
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

							// Each group holds only its app list. No group-level fields are read
							// from the response.
							appGroup.groupDatas = appList;
							appgroups.add(appGroup);
						}
					}
					ret.setObjects(new Object[] { appgroups });
				}
			} while (false);
		} catch (JSONException ignored) {
		}

		return ret;
	}
}
