package com.ralreno.oncon.api.core.im.network;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupJoinInfo;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.BaseApi;

/**
 * 群服务接口: 以JSON请求调用服务器(common_https)的群接口, status为"0"表示成功
 */
public class NetInterface extends BaseApi {

	public enum STATUS {
		SUCCESS, FAILED
	}

	public static String common_https;

	public NetInterface() {
		super(MyApplication.getApplicationInstance());
	}

	private JSONObject request(String type, Object... keyValues) throws Exception {
		JSONObject obj = buildBaseRequest("1.0", type);
		// Arguments are read as key, value pairs, and every key must be a String. An odd trailing
		// key without a value is dropped. For example, ("groupid", "12", "name") sends only
		// groupid.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			obj.put((String) keyValues[i], keyValues[i + 1]);
		}
		return obj;
	}

	/**
	 * 发送请求并解析应答, 失败时返回null
	 */
	private JSONObject send(JSONObject obj) {
		try {
			// The request's own "type" names the endpoint, so request and send always agree.
			String response = postEncrypted(common_https, obj.getString("type"), "1.0", obj);
			// An empty reply is treated like a failure and yields null.
			return TextUtils.isEmpty(response) ? null : new JSONObject(response);
		} catch (Exception e) {
			Log.error(Constants.LOG_TAG, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * A reply counts as success only when its "status" is exactly "0". A missing status or a null
	 * reply is a failure.
	 */
	private static boolean ok(JSONObject result) {
		return result != null && "0".equals(result.optString("status"));
	}

	private int sendForCode(JSONObject obj) {
		// Keeps the numeric convention of the public methods: 0 for success, 1 for any failure.
		return ok(send(obj)) ? 0 : 1;
	}

	private STATUS sendForStatus(JSONObject obj) {
		return ok(send(obj)) ? STATUS.SUCCESS : STATUS.FAILED;
	}

	/**
	 * optString fills every missing key with an empty string, never null.
	 */
	private static SIXmppGroupInfo parseGroup(JSONObject o) {
		SIXmppGroupInfo info = new SIXmppGroupInfo();
		info.groupid = o.optString("groupid");
		info.name = o.optString("name");
		info.creator = o.optString("creator");
		info.roomtype = o.optString("roomtype");
		info.thdappid = o.optString("thdappid");
		info.thdroomid = o.optString("thdroomid");
		info.dep_id = o.optString("dep_id");
		info.wspace_url = o.optString("wspace_url");
		info.mspace_url = o.optString("mspace_url");
		info.wspaceUrl = o.optString("wspaceUrl");
		info.mspaceUrl = o.optString("mspaceUrl");
		info.enterCode = o.optString("enterCode");
		return info;
	}

	public int group_update(SIXmppGroupInfo groupInfo) {
		try {
			return sendForCode(request("group_update", "groupid", groupInfo.groupid, "name", groupInfo.name));
		} catch (Exception e) {
			return 1;
		}
	}

	public int group_edit(SIXmppGroupInfo groupInfo) {
		try {
			return sendForCode(request("group_edit", "groupid", groupInfo.groupid, "name", groupInfo.name,
					"roomtype", groupInfo.roomtype, "introduct", groupInfo.introduct));
		} catch (Exception e) {
			return 1;
		}
	}

	public int group_join(SIXmppGroupJoinInfo joinInfo) {
		try {
			return sendForCode(request("group_join", "groupid", joinInfo.groupId, "joiner", joinInfo.joiner,
					"reason", joinInfo.joinReason));
		} catch (Exception e) {
			return 1;
		}
	}

	public int group_audit(SIXmppGroupJoinInfo joinInfo) {
		try {
			return sendForCode(request("group_audit", "groupid", joinInfo.groupId, "joiner", joinInfo.joiner,
					"operateType", joinInfo.operateType));
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * 创建群, 返回服务器分配的群id, 失败返回空串
	 */
	public String group_add(SIXmppGroupInfo groupInfo, String appid, String creator) throws Exception {
		// An exception from building the request propagates to the caller. A failed or rejected
		// send returns "".
		JSONObject result = send(request("group_add", "name", groupInfo.name, "appid", appid,
				"creator", creator, "roomtype", groupInfo.roomtype,
				"members", new JSONArray(groupInfo.members)));
		return ok(result) ? result.optString("groupid") : "";
	}

	public List<SIXmppGroupInfo> group_search(String group_name, int start, int page_size, String username) {
		List<SIXmppGroupInfo> list = new ArrayList<SIXmppGroupInfo>();
		try {
			// start and page_size are passed through unchanged. Any failure leaves the list empty
			// rather than returning null.
			JSONObject result = send(request("group_search", "name", group_name, "start", start,
					"page_size", page_size, "username", username));
			JSONArray groups = ok(result) ? result.optJSONArray("groups") : null;
			for (int i = 0; groups != null && i < groups.length(); i++) {
				list.add(parseGroup(groups.getJSONObject(i)));
			}
		} catch (Exception e) {
			Log.error(Constants.LOG_TAG, e.getMessage(), e);
		}
		return list;
	}

	public ApiResult chatroom_member_add(String groupid, String username, ArrayList<String> members,
			ArrayList<String> roles) {
		try {
			JSONObject obj = request("chatroom_member_add", "groupid", groupid, "username", username,
					"members", new JSONArray(members), "roles", new JSONArray(roles));
			// The raw reply goes to parseResponse instead of ok(), and parseResponse(null) stands
			// for a failed call.
			return parseResponse(postEncrypted(common_https, "chatroom_member_add", "1.0", obj));
		} catch (Exception e) {
			return parseResponse(null);
		}
	}

	public STATUS chatroom_members_query(String groupid, SIXmppGroupInfo item) {
		// Page size 0 and query type "0" ask for all members starting from the first.
		return chatroom_members_query2(groupid, item, 0, 0, "0");
	}

	/**
	 * 查询群信息与成员填入item; page_size为0时取全部成员
	 */
	public STATUS chatroom_members_query2(String groupid, SIXmppGroupInfo item, int start, int page_size,
			String type) {
		try {
			JSONObject result = send(request("chatroom_members_query", "groupid", groupid, "start", start,
					"page_size", page_size, "querytype", type));
			if (!ok(result)) {
				return STATUS.FAILED;
			}
			// item is changed only after a successful reply. Fields missing from the reply keep
			// their previous values.
			item.groupid = groupid;
			item.name = result.optString("name", item.name);
			item.creator = result.optString("creator", item.creator);
			item.roomtype = result.optString("roomtype", item.roomtype);
			JSONArray members = result.optJSONArray("members");
			if (members != null) {
				item.parseMemberlistFromJson(members);
			}
			return STATUS.SUCCESS;
		} catch (Exception e) {
			Log.error(Constants.LOG_TAG, e.getMessage(), e);
			return STATUS.FAILED;
		}
	}

	/**
	 * 查询用户所在的群, 结果追加到list
	 */
	public STATUS chatroom_query(String username, ArrayList<SIXmppGroupInfo> list) {
		try {
			JSONObject result = send(request("chatroom_query", "username", username));
			if (!ok(result)) {
				return STATUS.FAILED;
			}
			// Rooms are appended, so entries already in list stay. A missing "chatrooms" array
			// still counts as success.
			JSONArray rooms = result.optJSONArray("chatrooms");
			for (int i = 0; rooms != null && i < rooms.length(); i++) {
				list.add(parseGroup(rooms.getJSONObject(i)));
			}
			return STATUS.SUCCESS;
		} catch (Exception e) {
			Log.error(Constants.LOG_TAG, e.getMessage(), e);
			return STATUS.FAILED;
		}
	}

	public String check_chatroom_role(String groupid, String username) {
		try {
			JSONObject result = send(request("check_chatroom_role", "groupid", groupid, "username", username));
			// "" covers both a failed call and a reply without a role.
			return ok(result) ? result.optString("role") : "";
		} catch (Exception e) {
			return "";
		}
	}

	public STATUS chatroom_leave(String groupid, String username, String target) {
		// Wraps the single target so both overloads send the same "targets" array.
		ArrayList<String> targets = new ArrayList<String>();
		targets.add(target);
		return chatroom_leave(groupid, username, targets);
	}

	public STATUS chatroom_leave(String groupid, String username, List<String> targets) {
		try {
			return sendForStatus(request("chatroom_leave", "groupid", groupid, "username", username,
					"targets", new JSONArray(targets)));
		} catch (Exception e) {
			return STATUS.FAILED;
		}
	}

	public int m1_chatroom_role_set(String groupid, String username, String target, String role) {
		try {
			return sendForCode(request("m1_chatroom_role_set", "groupid", groupid, "username", username,
					"target", target, "role", role));
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * 一键解散群, 返回服务器的status
	 */
	public String m1_chatroom_dissolution(String groupid, String subject) {
		try {
			JSONObject result = send(request("m1_chatroom_dissolution", "groupid", groupid, "subject", subject));
			// null means no usable reply. Otherwise the server's raw status is returned ("0" for
			// success, "" if absent), and the caller decides.
			return result == null ? null : result.optString("status");
		} catch (Exception e) {
			return null;
		}
	}
}
