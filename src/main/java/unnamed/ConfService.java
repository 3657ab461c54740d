/*
 * Client calls for video conference operations: each method builds a JSON request header, adds
 * call-specific fields, posts it with sendRequest and turns the reply into an ApiResult through
 * parseResponse. Three header builders are used, buildMobileSessionRequest, newClientRequestJson
 * and the inherited buildBaseRequest, and the type string in the header is passed again to
 * sendRequest along with the same version. Every method catches all exceptions and logs them, so a
 * failure returns either the empty ApiResult created first or whatever had been parsed before the
 * throw. Several calls also write reply data back into the Conference or CallStatusInfo2 objects
 * passed in, which callers then read directly.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfService extends BaseApi {

	public ConfService(Context context) {
		super(context);
	}
	
	/**
	 * Refreshes the given conference in place from the server's reply; the returned ApiResult
	 * still carries the raw response data.
	 */
	public ApiResult fetchConfInfo(Conference conference) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject obj = this.buildMobileSessionRequest("2.0", "video_conf_get_conf_info");
			obj.put("conf_id", conference.confId);
			String response = super.sendRequest(OnconApiClient.appCredentialUrl, "video_conf_get_conf_info", "2.0", obj);
			rst = super.parseResponse(response);
			JSONObject result = (JSONObject) rst.getData();
			// 填充会议信息
			if(result != null) {
				// Fields map by key as coded: creatorMobile comes from meeting_id, confType from
				// serialize_num and confExtra from joinMode, each defaulting to an empty or fixed
				// string when the key is absent.
				conference.creatorMobile = result.has("meeting_id") ? result.getString("meeting_id") : "";
				conference.confType = result.has("serialize_num") ? result.getString("serialize_num") : "";
				conference.confState = result.has("conf_status") ? result.getString("conf_status") : "";
				// A missing conf_mode counts as "1"; any value other than "1" or "2" leaves the
				// previous confMode untouched.
				String confMode = result.has("conf_mode") ? result.getString("conf_mode") : "1";
				if("1".equals(confMode) || "2".equals(confMode)) {
					conference.confMode = confMode;
				}
				conference.confPass = result.has("conf_pass") ? result.getString("conf_pass") : "";
				conference.muteMode = result.has("muteMode") ? result.getString("muteMode") : "0";
				conference.confExtra = result.has("joinMode") ? result.getString("joinMode") : "1";
				// Both the has and isNull checks are needed so an absent key and an explicit JSON
				// null both end up as an empty string.
				if(result.has("shareMobile") && !result.isNull("shareMobile")) {
					conference.shareMobile = result.getString("shareMobile");
				} else {
					conference.shareMobile = "";
				}
				if(result.has("mainScreen") && !result.isNull("mainScreen")) {
					conference.mainScreenMobile = result.getString("mainScreen");
				} else {
					conference.mainScreenMobile = "";
				}
				
				// 清空电话号码和直播地址的表
				conference.liveUrls.clear();
				// 成员信息
				if(result.has("memberlist")) {
					// liveUrls was emptied for every reply above, but members is only cleared when
					// a memberlist arrives, so a reply without one keeps the member list from the
					// previous fetch.
					conference.members.clear();
					JSONArray memberlist = result.getJSONArray("memberlist");
					if(memberlist != null && memberlist.length() > 0) {	
						for(int i = 0; i < memberlist.length(); i++) {
							if(memberlist.get(i) == null) continue;
							JSONObject member = memberlist.getJSONObject(i);
							CallStatusInfo2 cs = new CallStatusInfo2();
							// muteMode must already be filled in above, since each member is
							// parsed against the conference-wide value.
							cs.parseCallInfo(member, conference.muteMode);
							// Only members with a non-empty live URL get a liveUrls entry, keyed
							// by their mobile.
							if(cs.liveMode != null && !TextUtils.isEmpty(cs.liveMode.liveUrl)) {
								conference.liveUrls.put(cs.mobile, cs.liveMode.liveUrl);
							}
							conference.members.add(cs);
						}
						// Selection prefers the main-screen member, then the sharing member, and
						// otherwise lets ensureSelected choose; it only runs when the member list
						// is non-empty.
						if(!TextUtils.isEmpty(conference.mainScreenMobile)) {
							conference.setSelectedMobile(conference.mainScreenMobile);
						} else if(!TextUtils.isEmpty(conference.shareMobile)) {
							conference.setSelectedMobile(conference.shareMobile);
						} else {
							conference.ensureSelected();
						}						
					}
				}
			}
		} catch (Exception e) {
			// A throw part-way through leaves the conference partly updated with the fields set
			// before the failure.
			Log.logException(e);
		}
		return rst;
	}
	
	@Override
	public JSONObject buildMobileSessionRequest(String version, String type) {
		JSONObject object = new JSONObject();
		try {
			object.put("id", BaseApi.getId() + "");
			object.put("version", version);
			object.put("type", type);
			object.put("action", "request");
			object.put("appid", super.getPackageName());
			object.put("enter_code", MyApplication.getApplicationInstance().preferences.getEnterCode());
			object.put("fromusername", AccountData.getInstance().getBindphonenumber());
		} catch (Exception e) {
			Log.logException(e);
		}
		return object;
	}
	
	public ApiResult setMemberRole(String confId, String mobile, String role) {
		ApiResult rst = new ApiResult();
		try {
			// The target user and role are sent as a single JSON object under userlist, so one
			// call changes one member.
			JSONObject object = buildMobileSessionRequest("1.0", "video_conf_member_role_op");
			object.put("conf_id", confId);
			object.put("opt_user_id", AccountData.getInstance().getBindphonenumber());
			JSONObject o = new JSONObject();
			o.put("user_id", mobile);
			o.put("user_role", role);
			object.put("userlist", o);
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_member_role_op", "1.0", object);
			rst = parseResponse(response);
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	public ApiResult manageMember(String type, String meetingId, String confNo, String mobile) {
		ApiResult rst = new ApiResult();
		try {
			// opt_type selects the management action; meetingId goes out as conf_id and confNo as
			// serialize_num.
			JSONObject object = buildMobileSessionRequest("1.0", "video_conf_member_manage");
			object.put("opt_type", type);
			object.put("conf_id", meetingId);
			object.put("serialize_num", confNo);
			object.put("tousername", mobile);
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_member_manage", "1.0", object);
			rst = parseResponse(response);
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	public ApiResult getConfIdByPass(String confPass) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject object = buildMobileSessionRequest("1.0", "video_confId_by_confPass");
			object.put("confPass", confPass);
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_confId_by_confPass", "1.0", object);
			rst = parseResponse(response);
			if("0".equals(rst.getResultCode())) {
				// value is only set when the result code is "0" and confId is present and not
				// null; a reply with no data object throws, which is caught and logged with rst
				// left as parsed.
				if(((JSONObject) rst.getData()).has("confId") && !((JSONObject) rst.getData()).isNull("confId")) {
					rst.setValue(((JSONObject) rst.getData()).getString("confId"));
				}
			}
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	
	/**
	 * 获取会议分享信息
	 * @param confNo 会议号
	 * @return 返回分享信息，返回值里只有value(String)是有用的
	 */
	public ApiResult getShareInfo(String confNo) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject object = this.buildMobileSessionRequest("1.0", "video_conf_client_share_query");
			// Version 1.0 of this query is keyed by conference id; the reservation variant below
			// sends version 2.0 with a reservationid instead.
			object.put("confId", confNo);
			object.put("sharerId", AccountData.getInstance().getOnconUuid());
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_client_share_query", "1.0", object);
			rst = parseResponse(response);
			if("0".equals(rst.getResultCode())) {
				if(((JSONObject) rst.getData()).has("shareText") && !((JSONObject) rst.getData()).isNull("shareText")) {
					rst.setValue(((JSONObject) rst.getData()).getString("shareText"));
				}
			}
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	/**
	 * 获取预约会议分享信息
	 */
	public ApiResult getReservationShareInfo(String reservationId) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject object = this.buildMobileSessionRequest("2.0", "video_conf_client_share_query");
			object.put("reservationid", reservationId);
			object.put("sharerId", AccountData.getInstance().getOnconUuid());
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_client_share_query", "2.0", object);
			rst = parseResponse(response);
			if("0".equals(rst.getResultCode())) {
				if(((JSONObject) rst.getData()).has("shareText") && !((JSONObject) rst.getData()).isNull("shareText")) {
					rst.setValue(((JSONObject) rst.getData()).getString("shareText"));
				}
			}
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	/**
	 * Like buildMobileSessionRequest but adds client_version and sends the bound phone number as
	 * opt_user_id instead of fromusername.
	 */
	public JSONObject newClientRequestJson(String version, String type) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", BaseApi.getId() + "");
			obj.put("version", version);
			obj.put("type", type);
			obj.put("action", "request");
			obj.put("appid", super.getPackageName());
			obj.put("enter_code", MyApplication.getApplicationInstance().preferences.getEnterCode());
			obj.put("client_version", AppConfig.CLIENT_VERSION);
			obj.put("opt_user_id", AccountData.getInstance().getBindphonenumber());
		} catch (Exception e) {
			Log.logException(e);
		}
		return obj;
	}
	
	public ApiResult destroyConf(String confNo, String meetingId) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject object = buildMobileSessionRequest("1.0", "video_conf_destroy");
			// The confNo argument is sent under confId and meetingId alongside it, with the
			// current user as the one performing the destroy.
			object.put("confId", confNo);
			object.put("meetingId", meetingId);
			object.put("userId", AccountData.getInstance().getBindphonenumber());
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_destroy", "1.0", object);
			rst = parseResponse(response);
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	public ApiResult inviteNotify(String confId, String mobiles) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject object = buildMobileSessionRequest("1.0", "video_conf_invite_notify");
			object.put("conf_id", confId);
			// mobiles goes out as one string under tousername, so any list of numbers must already
			// be joined by the caller.
			object.put("tousername", mobiles);
			object.put("notify_type", "default");
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_invite_notify", "1.0", object);
			rst = parseResponse(response);
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	public ApiResult setMainScreen(String confId, String mobile) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject object = buildMobileSessionRequest("1.0", "video_conf_main_screenno_opt");
			object.put("confId", confId);
			object.put("userId", mobile);
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_main_screenno_opt", "1.0", object);
			rst = parseResponse(response);
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	public ApiResult exitMember(String confId, String meetingId) {
		ApiResult rst = new ApiResult();
		try {
			// Uses the inherited base header rather than the mobile-session one, as do
			// confOperate, changeConfMode and the later share, mic/camera and name calls.
			JSONObject object = this.buildBaseRequest("1.0", "video_conf_member_exit");
			object.put("confId", confId);
			object.put("meetingId", meetingId);
			object.put("userId", AccountData.getInstance().getBindphonenumber());
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_member_exit", "1.0", object);
			rst = parseResponse(response);
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	public ApiResult confOperate(String confId, String type) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject object = this.buildBaseRequest("1.0", "video_conf_opt");
			object.put("confId", confId);
			object.put("userId", AccountData.getInstance().getBindphonenumber());
			object.put("optType", type);
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_opt", "1.0", object);
			rst = parseResponse(response);
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	/**
	 * 获取直播分享信息
	 * @param liveId 直播会议号
	 * @param reserveId 预约id
	 */
	public ApiResult getLiveShareInfo(String liveId, String reserveId) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject object = this.buildMobileSessionRequest("1.0", "videolive_share_query");
			object.put("liveId", liveId);
			object.put("reserveId", reserveId);
			object.put("sharerId", AccountData.getInstance().getOnconUuid());
			String response = sendRequest(OnconApiClient.appCredentialUrl, "videolive_share_query", "1.0", object);
			rst = parseResponse(response);
			// On result code "0", shareText goes into value and shareUrl into its own field, each
			// only when present and not null.
			if("0".equals(rst.getResultCode())) {
				if(((JSONObject) rst.getData()).has("shareText") && !((JSONObject) rst.getData()).isNull("shareText")) {
					rst.setValue(((JSONObject) rst.getData()).getString("shareText"));
				}
				if(((JSONObject) rst.getData()).has("shareUrl") && !((JSONObject) rst.getData()).isNull("shareUrl")) {
					rst.setShareUrl(((JSONObject) rst.getData()).getString("shareUrl"));
				}
			}
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	public ApiResult memberOperate(String operation, String confId, String mobile) {
		ApiResult rst = new ApiResult();
		try {
			// Uses version 2.0 with the client header; the single target and operation are wrapped
			// in one object under opt_list.
			JSONObject object = this.newClientRequestJson("2.0", "video_conf_member_op");
			object.put("conf_id", confId);
			JSONObject o = new JSONObject();
			o.put("userid", mobile);
			o.put("opt_type", operation);
			object.put("opt_list", o);
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_member_op", "2.0", object);
			rst = parseResponse(response);
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	public ApiResult changeConfMode(String confId, String currentMode, String videoType) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject object = this.buildBaseRequest("1.0", "video_conf_mode_change");
			object.put("confId", confId);
			// currentMode is sent as confMode together with the video type.
			object.put("confMode", currentMode);
			object.put("userId", AccountData.getInstance().getBindphonenumber());
			object.put("video_type", videoType);
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_mode_change", "1.0", object);
			rst = parseResponse(response);
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	/**
	 * Queries the conference list from a separate endpoint and parses the raw JSON itself instead
	 * of going through parseResponse.
	 */
	public ArrayList<Conference> listConfs() {
		ArrayList<Conference> convs = new ArrayList<Conference>();
		try {
			JSONObject obj = this.buildBaseRequest("1.0", "m1_video_conf_query");
			obj.put("mobile", ConnectionManager.getInstance().getUsername());
			String response = sendRequest(NetInterface.common_https, "m1_video_conf_query", "1.0", obj);
			// 处理返回值
			if (!TextUtils.isEmpty(response)) {
				JSONObject result = new JSONObject(response);
				// 处理返回结果
				if (result.has("conflist") && !result.isNull("conflist")) {
					if (result.getJSONArray("conflist").length() > 0) {
						JSONArray list = result.getJSONArray("conflist");
						int count = list.length();
						// Each item must carry confno, mode, count and a memlist whose entries
						// hold mobile, memberid, speak and floor; a missing field throws, ending
						// the whole loop, and the caught exception returns only the conferences
						// added before that item.
						for (int i = 0; i < count; i++) {
							JSONObject item = list.getJSONObject(i);
							Conference conf = new Conference();
							conf.confId = item.getString("confno");
							conf.confMode = item.getString("mode");
							// the count and the member fields other than mobile are required but not kept
							item.getInt("count");
							JSONArray array = item.getJSONArray("memlist");
							if(array != null) {
								for(int j = 0; j < array.length(); j++) {
									JSONObject memObj = array.getJSONObject(j);
									CallStatusInfo2 member = new CallStatusInfo2();
									// Only the mobile of each member is kept on the new
									// CallStatusInfo2.
									member.mobile = memObj.getString("mobile");
									memObj.getString("memberid");
									memObj.getString("speak");
									memObj.getString("floor");
									conf.members.add(member);
								}
							}
							convs.add(conf);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.logException(e);
		}
		return convs;
	}
	
	public ApiResult fetchShareInfoByPass(Conference conference) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject obj = this.buildBaseRequest("1.0", "video_conf_info_for_share");
			obj.put("confPass", conference.confPass);
			String response = sendRequest(OnconApiClient.appCredentialUrl, "video_conf_info_for_share", "1.0", obj);
			rst = parseResponse(response);
			// The conference is filled by its own parseConfInfo only when the result code is "0".
			if("0".equals(rst.getResultCode())) {
				JSONObject result = (JSONObject) rst.getData();
				conference.parseConfInfo(result);
			}
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	public ApiResult fetchConfPass(Conference conference) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject obj = this.buildMobileSessionRequest("1.0", "video_conf_get_conf_pass");
			obj.put("conf_id", conference.confId);
			String response = super.sendRequest(OnconApiClient.appCredentialUrl, "video_conf_get_conf_pass", "1.0", obj);
			rst = super.parseResponse(response);
			JSONObject result = (JSONObject) rst.getData();
			// 填充会议信息
			if(result != null) {
				// Only confPass is refreshed here; an absent conf_pass clears it to an empty
				// string.
				conference.confPass = result.has("conf_pass") ? result.getString("conf_pass") : "";
			}
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	public ApiResult fetchLiveMode(String confId, boolean micInit) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject obj = this.newClientRequestJson("1.0", "video_conf_user_live_mode_query");
			obj.put("conf_id", confId);
			obj.put("optMic", MyApplication.getApplicationInstance().preferences.isMicOn() ? "1" : "0");
			// The camera flag is "1" only when micInit is true and the camera preference is on;
			// the mic flag follows its preference alone.
			obj.put("optCamera", micInit && MyApplication.getApplicationInstance().preferences.isCameraOn() ? "1" : "0");
			String response = super.sendRequest(OnconApiClient.appCredentialUrl, "video_conf_user_live_mode_query", "1.0", obj);
			rst = super.parseResponse(response);
			JSONObject result = (JSONObject) rst.getData();
			// 填充会议信息
			if("0".equals(rst.getResultCode()) && result != null) {
				// On success with a non-null live_mode, a new Conference carrying only the live
				// URL in confDetail is attached to the result; otherwise no conference is set by
				// this call.
				Conference conference = new Conference();
				if(result.has("live_mode") && !result.isNull("live_mode")) {
					JSONObject liveModeObj = result.getJSONObject("live_mode");
					conference.confDetail = liveModeObj.has("live_url") ? liveModeObj.getString("live_url") : "";
					rst.setConference(conference);
				}
			}
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	/**
	 * 操作别人的通话
	 * @param stat 通话对象
	 * @param mic 麦克风状态
	 * @param camera 摄像头状态
	 */
	public ApiResult setMicCamera(String confId, CallStatusInfo2 stat, String mic, String camera) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject obj = this.buildBaseRequest("1.0", "video_conf_client_mic_camera_opt");
			obj.put("confId", confId);
			obj.put("userId", stat.mobile);
			obj.put("optUserId", AccountData.getInstance().getBindphonenumber());
			// An empty mic or camera value is left out of the request and is not applied locally
			// below.
			if(!TextUtils.isEmpty(mic)) {
				obj.put("optMic", mic);
			}
			if(!TextUtils.isEmpty(camera)) {
				obj.put("optCamera", camera);
			}
			String response = super.sendRequest(OnconApiClient.appCredentialUrl, "video_conf_client_mic_camera_opt", "1.0", obj);
			rst = super.parseResponse(response);
			// After a "0" result the member's local state is updated to match, so stat.liveMode
			// must not be null when a value is given.
			if("0".equals(rst.getResultCode())) {
				if(!TextUtils.isEmpty(mic)) {
					stat.liveMode.micState = mic;
				}
				if(!TextUtils.isEmpty(camera)) {
					stat.liveMode.cameraState = camera;
				}
			}
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
	
	public ApiResult setMemberName(Conference conference, CallStatusInfo2 stat, String name) {
		ApiResult rst = new ApiResult();
		try {
			JSONObject obj = this.buildBaseRequest("1.0", "video_conf_member_name_set");
			obj.put("confId", conference.confId);
			// meetingId is taken from creatorMobile, which fetchConfInfo fills from the meeting_id
			// field.
			obj.put("meetingId", conference.creatorMobile);
			obj.put("memberName", name);
			obj.put("mobile", stat.mobile);
			obj.put("optUserId", AccountData.getInstance().getBindphonenumber());
			String response = super.sendRequest(OnconApiClient.appCredentialUrl, "video_conf_member_name_set", "1.0", obj);
			rst = super.parseResponse(response);
		} catch (Exception e) {
			Log.logException(e);
		}
		return rst;
	}
	
}
