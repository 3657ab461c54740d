/*
 * Holds one group's settings plus two rosters kept in parallel: owners and members as plain JID
 * strings, and ownersO and membersO as SIXmppGroupMember objects. The add and remove methods
 * update both lists of a pair together. Server actions go through the GroupManager singleton keyed
 * by groupid. Invite and kick change the local rosters only after the server call reports success.
 * Rosters are stored as comma-joined "jid|type" strings, and roomtype and enterCode are packed
 * into one comma string for the database.
 */
package com.ralreno.oncon.api;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ApiResult;
import unnamed.StringUtils;

/**
 * 群信息
 */
public class SIXmppGroupInfo {

	public String groupid;
	public String name = "";
	public String save = "1";
	public String push = "1";
	public String tone = "1";
	public String top = "0";
	// 群的创建者
	public String creator;
	// 判断是否是大群
	public int size;
	// 判断是否是多属性公群
	public String roomtype;
	// 多属性公群的权限设置参数
	public int count;
	// 判断是否是视频互动群
	public String sys_target;
	public String geo;
	public String place;
	/* 第二方页面场景视讯相关参数。wspace_url,mspace_url左边图标，按钮(工作空间图标)，
	dep_id行业ID，editor行业说明，biztype入口聊天内容类型，bizcode入口编码 */
	public String wspace_url;
	public String mspace_url;
	public String wspaceUrl;
	public String mspaceUrl;
	public String dep_id;
	public String editor;
	public String biztype;
	public String bizcode;
	public String introduct;

	// 二方APPID
	public String thdappid;

	public String groupImage;

	/**
	 * 群主或发起人
	 */
	public ArrayList<String> owners = new ArrayList<String>();
	/**
	 * 成员
	 */
	public ArrayList<String> members = new ArrayList<String>();

	public ArrayList<SIXmppGroupMember> ownersO = new ArrayList<SIXmppGroupMember>();
	public ArrayList<SIXmppGroupMember> membersO = new ArrayList<SIXmppGroupMember>();

	/**
	 * 多属性公群是否只允许会话中国范围可见, 值:0-所有人可见,1-只允许会话当中可见
	 */
	public String enterCode = "";
	public String category;
	// 第三方视频ID
	public String thdroomid;

	public static String roomType_1 = "1";
	public static String roomType_2 = "2";
	public static String roomType_3 = "3";
	/**
	 * 多属性公群-搜索群列表
	 */
	public static String roomType_4 = "4";
	/**
	 * 多属性公群-邀请入多属性公群
	 */
	public static String roomType_5 = "5";
	/**
	 * 多属性公群-邀请入多属性公群的查找通讯录
	 */
	public static String roomType_6 = "6";

	public enum RoleType {
		/**
		 * 群主
		 */
		TYPE_OWNER,
		/**
		 * 成员
		 */
		TYPE_MEMBER;
	}

	public SIXmppGroupInfo() {

	}

	/**
	 * Copies the given owners and members into both the string and object lists; a null list
	 * leaves that pair empty.
	 */
	public SIXmppGroupInfo(String groupid, String name, ArrayList<String> owners, ArrayList<String> members) {
		this.groupid = groupid;
		this.name = name;
		setOwners(owners);
		setMembers(members);
	}

	public static String randomNewGroupid() {
		// Strips the hyphens from a random UUID, giving a 32-character hex id.
		return UUID.randomUUID().toString().replace("-", "");
	}

	private void setMembers(ArrayList<String> members) {
		if (members == null)
			return;
		this.members.addAll(members);
		for (String userJID : members) {
			SIXmppGroupMember member = new SIXmppGroupMember();
			member.userJID = userJID;
			member.userType = SIXmppGroupMember.UserType_Member;
			membersO.add(member);
		}
	}

	private void setOwners(ArrayList<String> owners) {
		if (owners == null)
			return;
		this.owners.addAll(owners);
		for (String userJID : owners) {
			SIXmppGroupMember member = new SIXmppGroupMember();
			member.userJID = userJID;
			member.userType = SIXmppGroupMember.UserType_Member;
			ownersO.add(member);
		}
	}

	/**
	 * Skips the add if the JID is already a member or an owner; null is ignored here and an empty
	 * string is ignored by addMemberOnly.
	 */
	public void addMember(String member) {
		if (member == null)
			return;
		boolean isMember = false;
		for (String m2 : members) {
			if (member.equals(m2)) {
				isMember = true;
				break;
			}
		}

		for (String m2 : owners) {
			if (member.equals(m2)) {
				isMember = true;
				break;
			}
		}

		if (!isMember)
			addMemberOnly(member);
	}

	/**
	 * Does no duplicate check, so calling it twice with the same JID adds two entries; addMember
	 * does the check first.
	 */
	public void addMemberOnly(String member) {
		if (TextUtils.isEmpty(member)) {
			return;
		}

		members.add(member);

		SIXmppGroupMember mO = new SIXmppGroupMember();
		mO.userJID = member;
		mO.userType = SIXmppGroupMember.UserType_Member;
		membersO.add(mO);
	}

	public void addOwner(String member) {
		if (TextUtils.isEmpty(member)) {
			return;
		}

		owners.add(member);

		SIXmppGroupMember mO = new SIXmppGroupMember();
		mO.userJID = member;
		mO.userType = SIXmppGroupMember.UserType_Member;
		ownersO.add(mO);
	}

	/**
	 * Asks the server for the role of the logged-in user in this group.
	 */
	public String check_chatroom_role() {
		return GroupManager.getInstance().check_chatroom_role(groupid, ConnectionManager.getInstance().getUsername());
	}

	/**
	 * 新建群
	 */
	public boolean create() {

		if (GroupManager.getInstance().createGroupChat(this) != null) {
			return true;
		}
		return false;
	}

	public boolean destroy() {
		if (GroupManager.getInstance().destroyGroup(groupid, name)) {
			return true;
		}
		return false;
	}

	/**
	 * Owners come first, then members; a JID present in both lists appears twice.
	 */
	public ArrayList<String> getAllMembers() {
		ArrayList<String> array = new ArrayList<String>();
		array.addAll(owners);
		array.addAll(members);
		return array;
	}

	public String getMemberUserType(String userJID) {
		if (!TextUtils.isEmpty(userJID)) {
			SIXmppGroupMember member = getMembers(userJID);
			if (member != null) {
				return member.userType;
			}
		}
		return "";
	}

	/**
	 * Owners are searched before members, so a JID found in both resolves to its owner entry.
	 */
	public SIXmppGroupMember getMembers(String userJID) {
		if (TextUtils.isEmpty(userJID)) {
			return null;
		}
		for (SIXmppGroupMember mO : ownersO) {
			if (userJID.equals(mO.userJID)) {
				return mO;
			}
		}

		for (SIXmppGroupMember mO : membersO) {
			if (userJID.equals(mO.userJID)) {
				return mO;
			}
		}
		return null;
	}

	/**
	 * Picks at most four JIDs, owners first. For example, with 2 owners and 5 members, headNum
	 * becomes 2 and the result is owners 0 and 1, then members 0 and 1.
	 */
	public ArrayList<String> getMembers4Head() {
		ArrayList<String> array = new ArrayList<String>();
		int headNum = 0;
		for (int i = 0; i < owners.size() && i < 4; i++) {
			array.add(owners.get(i));
		}

		headNum = 4 - array.size();
		if (headNum <= 0)
			return array;

		for (int i = 0; i < members.size() && i < headNum; i++) {
			array.add(members.get(i));
		}
		return array;
	}

	public static final String member_split = ",";

	/**
	 * For example, roomtype "3" with an empty enterCode gives "3,", and a null roomtype gives ",".
	 * setRoomtypeFromDB reads this format back.
	 */
	public String getRoomtype4DB() {
		return StringUtils.nullToEmpty(roomtype) + member_split + StringUtils.nullToEmpty(enterCode);
	}

	public String group_add() {
		return GroupManager.getInstance().group_add(this);
	}

	public int group_edit() {
		return GroupManager.getInstance().group_edit(this);
	}

	/**
	 * A status of "0" means success, and only then is the member added locally; addMember prevents
	 * a duplicate entry.
	 */
	public ApiResult inviteMember(String member) {
		ApiResult r = GroupManager.getInstance().inviteGroupMember(groupid, member);
		if ("0".equals(r.getStatus())) {
			addMember(member);
		}
		return r;
	}

	public ApiResult inviteMembers(ArrayList<String> members) {
		// If the list is null or empty, no server call is made and this default result with status
		// "1" is returned.
		ApiResult r = new ApiResult();
		r.setStatus("1");
		if (members != null && members.size() > 0) {
			r = GroupManager.getInstance().inviteGroupMembers(groupid, members);
			if ("0".equals(r.getStatus())) {
				for (String member : members) {
					addMember(member);
				}
			}
		}
		return r;
	}

	/**
	 * 是否是群成员,包括群主
	 * 
	 * @return boolean
	 */
	public boolean isMember(String userJID) {
		if (userJID == null) {
			return false;
		}

		if (owners.contains(userJID)) {
			return true;
		}

		if (members.contains(userJID)) {
			return true;
		}
		return false;
	}

	/**
	 * After the server confirms, the JID is dropped from both the member and owner lists,
	 * whichever holds it.
	 */
	public boolean kickMember(String member) {
		if (GroupManager.getInstance().kickMember(groupid, member)) {
			removeMemberOnly(member);
			removeOwner(member);
			return true;
		}
		return false;
	}

	public boolean kickMember(List<String> members) {
		if (GroupManager.getInstance().kickMember(groupid, members)) {
			for (String member : members) {
				removeMemberOnly(member);
				removeOwner(member);
			}
			return true;
		}
		return false;
	}

	public boolean leave() {
		if (GroupManager.getInstance().leaveGroup(groupid, name)) {
			return true;
		}
		return false;
	}

	/**
	 * @param target
	 *            被动设置人
	 * @return res：0-调用成功；
	 */
	public int m1_chatroom_role_set(String target, String role) {
		return GroupManager.getInstance().m1_chatroom_role_set(groupid, target, role);
	}

	public boolean one_key_destroy(String groupid, String creator) {
		if (GroupManager.getInstance().onekey_destroyGroup(groupid, creator)) {
			return true;
		}
		return false;
	}

	/**
	 * Joins each member's "jid|type" form with commas, for example "a|1,b|2"; parseMemberFromStr
	 * reverses it.
	 */
	public String parseMember2Str() {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (SIXmppGroupMember mO : membersO) {
			if (i > 0) {
				sb.append(member_split);
			}
			sb.append(mO.parse2Str());
			i++;
		}
		return sb.toString();
	}

	/**
	 * Appends to the existing lists without clearing them; entries whose parsed JID is empty are
	 * skipped.
	 */
	public void parseMemberFromStr(String s) {
		if (TextUtils.isEmpty(s)) {
			return;
		}

		String[] mss = s.split(member_split);
		for (String ms : mss) {
			if (!TextUtils.isEmpty(ms)) {
				SIXmppGroupMember mO = new SIXmppGroupMember();
				mO.parseFromStr(ms);
				if (!TextUtils.isEmpty(mO.userJID)) {
					members.add(mO.userJID);
					membersO.add(mO);
				}
			}
		}

	}

	/**
	 * All four lists are cleared before parsing, so a null array or any JSON error leaves them
	 * empty or partly filled; the exception is logged, not thrown. Roles other than "owner" and
	 * "member" are dropped.
	 */
	public void parseMemberlistFromJson(JSONArray membersArray) {
		try {
			owners.clear();
			ownersO.clear();
			members.clear();
			membersO.clear();
			for (int i = 0; i < membersArray.length(); i++) {
				JSONObject o = membersArray.getJSONObject(i);
				SIXmppGroupMember g = new SIXmppGroupMember();
				g.parseFromJson(o);
				String role = o.getString("role");
				if (role.equals("owner")) {
					owners.add(g.userJID);
					ownersO.add(g);
				} else if (role.equals("member")) {
					members.add(g.userJID);
					membersO.add(g);
				}
			}
		} catch (Throwable e) {
			Log.logException(e);
		}
	}

	public String parseOwner2Str() {
		StringBuffer sb = new StringBuffer();
		int i = 0;
		for (SIXmppGroupMember mO : ownersO) {
			if (i > 0) {
				sb.append(member_split);
			}
			sb.append(mO.parse2Str());
			i++;
		}
		return sb.toString();
	}

	public void parseOwnerFromStr(String s) {
		if (TextUtils.isEmpty(s)) {
			return;
		}
		String[] mss = s.split(member_split);
		for (String ms : mss) {
			if (!TextUtils.isEmpty(ms)) {
				SIXmppGroupMember mO = new SIXmppGroupMember();
				mO.parseFromStr(ms);
				if (!TextUtils.isEmpty(mO.userJID)) {
					owners.add(mO.userJID);
					ownersO.add(mO);
				}
			}
		}
	}

	/**
	 * Removes the JID from both rosters.
	 */
	public void removeMember(String member) {
		removeOwner(member);
		removeMemberOnly(member);
	}

	public void removeMemberOnly(String member) {
		if (TextUtils.isEmpty(member)) {
			return;
		}
		// List.remove(Object) removes only the first matching entry; the loop below likewise
		// removes only the first matching object.
		members.remove(member);
		SIXmppGroupMember oO = null;
		for (SIXmppGroupMember mO : membersO) {
			if (mO.userJID.equals(member)) {
				oO = mO;
				break;
			}
		}
		if (oO != null)
			membersO.remove(oO);
	}

	public void removeOwner(String member) {
		if (TextUtils.isEmpty(member)) {
			return;
		}
		owners.remove(member);
		SIXmppGroupMember oO = null;
		for (SIXmppGroupMember mO : ownersO) {
			if (mO.userJID.equals(member)) {
				oO = mO;
				break;
			}
		}
		if (oO != null)
			ownersO.remove(oO);

	}

	/**
	 * Does nothing on null or empty input, keeping the current values.
	 */
	public void setRoomtypeFromDB(String s4db) {
		if (TextUtils.isEmpty(s4db)) {
			return;
		}
		// A limit of -1 keeps trailing empty parts, so "3," gives ["3", ""] and clears enterCode;
		// plain "3" leaves enterCode unchanged.
		String[] roomtypes = s4db.split(member_split, -1);
		roomtype = roomtypes[0];
		if (roomtypes.length > 1) {
			enterCode = roomtypes[1];
		}
	}

}
