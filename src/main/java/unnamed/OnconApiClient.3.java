package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.OffMsgNoticeData;
import com.ralreno.oncon.data.PersonAppData;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Builds JSON requests for the service API and parses the responses.
public class OnconApiClient {

	public static String fileGroupPath = "/group1/M00/";
	public static String sipHost = "sip.chatservice.example";
	public static int sipPort = 5091;
	public static String imHost = "im.chatservice.example";
	public static String inviteUrlPrefix = "http://s.workgroup.example/vconference/invite/YOUR_INVITE_KEY?roomid=";
	public static String appCredentialUrl = "https://jk.workgroup.example/api-service/app_credential/${NAME}/${VERSION}?issecurity=${SECURITY}&access_token=";
	public static String blankText = "";
	
	/** API version */
	public String apiVersion = "1.0";
	
	/** alt protocol version */
	public String altProtocolVersion = "1.1";
	
	/** Context */
	public Context context;
	
	/** HttpClient*/
	public HttpClient2 httpClient;
	
	public ApiClient2 requestLogger;
	
	/** Sends the requests of postRequest() */
	public NetworkUtil apiHandler;
	
	/**
	 * Join group
	 * @param gid
	 * @param joiner
	 * @param reason
	 * @return
	 */
	public ApiResult joinGroup(String gid, String joiner, String reason) {
		
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		// A JSONException from building the request or reading the response is swallowed, and the
		// result keeps whatever status was set before it was thrown, which may be none.
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "m1_group_join");
			data.put("action", "request");
			data.put("groupId", gid);
			data.put("joiner", joiner);
			data.put("joinReason", reason);
			
			// Every request in this class goes to appCredentialUrl through postRequest(); the
			// action name is passed twice, once as the JSON "type" and once as the action
			// argument, and the two are kept equal so apiHandler and the server see the same
			// operation.
			String response = postRequest(appCredentialUrl, "m1_group_join", apiVersion, data);
			
			// Status "1" is this class's failure code: an empty response, unparseable JSON or a
			// missing or JSON-null "status" all end as "1" with no desc, so callers cannot tell a
			// transport failure from a server-side failure.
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
						
						// The whole parsed response is handed back as the single object, so
						// callers read any extra fields straight from the JSON.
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
						// The result always carries exactly one object, the "file_url" string, or
						// "" when the server sent none.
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
		
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			data.put("version", apiVersion);
			data.put("id", newRequestId());
			data.put("type", "get_app_appclassbylevel");
			data.put("action", "request");
			data.put("classlevel", "1");
			// The package name identifies the calling app to the server; the enter code goes
			// through StringUtil2.normalize here, unlike in queryStorageStatus, which sends it
			// raw.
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
					// Only the string "1" counts as failure here; any other status, including a
					// numeric 1, falls through and is reported as "0".
					if ("1".equals(json.get("status"))) {
						result.setStatus("1");
						return result;
					}
					
					result.setStatus("0");
					// getJSONArray throws when "classlist" is missing or not an array; the catch
					// below then turns the result into status "1".
					JSONArray items = json.getJSONArray("classlist");
					List<Object> list = new ArrayList<Object>();
					
					// With an empty class list no objects are set at all, so callers must allow
					// for getObjects() being unset on success.
					if (items.length() > 0) {
						// One timestamp is taken before the loop so every class in the same
						// response gets the same upd_time.
						String upd_time = TimeUtil.currentTimeString("-", ":");
						for (int i = 0; i < items.length(); i++) {
							AppClassData appClassData = new AppClassData();
							JSONObject item = items.getJSONObject(i);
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
	 * Single sending point for the request-builder methods; the apiVersion argument can differ
	 * from the "version" field in the JSON body, as in getDeveloperApps.
	 */
	public String postRequest(String url, String action, String apiVersion, JSONObject postDataString) {
		return apiHandler.sendRequest(url, action, apiVersion, postDataString);
	}
	
	public String updateContactLabel(String phone_num, String content, String sessionid) {
		
		JSONObject data = new JSONObject();
		
		// A build failure is ignored and the partly filled object is still sent.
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
		// Returns the raw "status" as read by JsonUtils.optString, with no mapping to "1" on an
		// empty or unparseable response.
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
		
		JSONObject data = new JSONObject();
		
		try {
			// This request uses altProtocolVersion in its body and has no id, type or action
			// fields, yet apiVersion is what is passed to postRequest.
			data.put("version", altProtocolVersion);
			data.put("mobile", mobile);
			data.put("passwd", passwd);
			data.put("lasttime", lasttime);
			data.put("apptype", context.getPackageName());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// With the gateway switch off the body is posted straight to the given url with a 30000 ms
		// timeout; either way a response that does not parse gives back whatever
		// JsonUtils.parseObject returns for it.
		return AppConfig.useServiceGateway ? JsonUtils.parseObject(postRequest(url, "get_contacts_update", apiVersion, data)) : JsonUtils.parseObject(httpPost(url, data.toString(), 30000, false));
	}
	
	/**
	 * 查询我的视频预约信息
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public ApiResult queryVideoReserveList(String startTime, String endTime) {
		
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
						// Status and desc come through JsonUtils.optString instead of getString,
						// and "datas" is passed on as whatever JsonUtils.getArray returns for it.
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
					
					// The blacklist field is read as a string and parsed again as an array, so it
					// is accepted whether the server sends an array or a JSON-encoded string of
					// one.
					String blacklist = json.has("blacklist") ? json.getString("blacklist") : "";
					if (!TextUtils.isEmpty(blacklist)) {
						JSONArray jsonArray = JsonUtils.parseArray(blacklist);
						// When the list is absent or empty no objects are set, unlike
						// queryPersonType, which always sets a list.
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
	
	public JSONObject queryContactPhoto(String onuid, String flag, String ver) {
		JSONObject data = new JSONObject();
		JSONObject json = new JSONObject();
		
		try {
			// The version "3.0" is hard-coded both in the body and in the postRequest call,
			// independent of apiVersion; ver is not sent.
			data.put("version", "3.0");
			data.put("id", newRequestId());
			data.put("type", "m1_contact_photo_query");
			data.put("action", "request");
			data.put("flag", flag);
			data.put("appId", context.getPackageName());
			data.put("username", onuid);
			
			String string = postRequest(appCredentialUrl, "m1_contact_photo_query", "3.0", data);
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
						// The server field "confId" is stored under the key "confid"; readers of
						// this object must use the lower-case key.
						roomInfo.put("confPass", confPass);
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
						// The result always holds one object: the "open_status" string, or "" when
						// absent.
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
						// Missing notify flags become "" instead of null.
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
		
		// A null list returns null without a request; an empty list is still sent.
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
		
		JSONObject data = new JSONObject();
		ApiResult result = new ApiResult();
		
		try {
			// The body says version "3.0" while apiVersion goes to postRequest; the platform field
			// has the form "android@" plus the app version name.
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
					// The list is attached before it is filled, so a success always carries a
					// list, empty when "applist" is empty.
					Object[] objs = { list };
					result.setObjects(objs);
					
					if (items.length() > 0) {
						for (int i = 0; i < items.length(); i++) {
							PersonAppData appData = new PersonAppData();
							JSONObject item = items.getJSONObject(i);
							// Each missing or JSON-null item field becomes "", so PersonAppData
							// fields are never null; note that "app_logo", "install_url",
							// "load_url", "packagename" and "appSize" map to differently named
							// fields.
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
						// A success always carries a list, empty when "list" is missing or empty;
						// an entry without "name" adds "" so positions line up with the server's
						// array.
						List<String> list = new ArrayList<String>();
						
						String personTypes = json.has("list") ? json.getString("list") : "";
						if (!TextUtils.isEmpty(personTypes)) {
							JSONArray jsonArray = JsonUtils.parseArray(personTypes);
							if (jsonArray != null && jsonArray.length() > 0) {
								JSONObject jsonObject = null;
								for (int i = 0; i < jsonArray.length(); i++) {
									jsonObject = jsonArray.getJSONObject(i);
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
}
