/*
 * Represents one group member as a JID plus a user type, read from JSON or from the compact
 * "jid|type" string and written back to that string.
 */
package com.ralreno.oncon.api;

import android.text.TextUtils;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

import unnamed.StringUtils;

/**
 * 群成员
 */
public class SIXmppGroupMember {

	public String userJID = "";
	public String userType = "";

	public static final String UserType_Member = "1";
	public static final String UserType_Customer = "2";

	public static final String split = "|";
	/**
	 * String.split takes a regex, where a bare "|" would split between every character, so it is
	 * escaped.
	 */
	public static final String split4split = "\\|";

	public String parse2Str() {
		StringBuffer sb = new StringBuffer();
		sb.append(StringUtils.nullToEmpty(userJID));
		sb.append(split);
		sb.append(StringUtils.nullToEmpty(userType));
		return sb.toString();
	}

	public void parseFromJson(JSONObject o) {
		try {
			// Keeps the part before "@", so "alice@host" becomes "alice"; a missing userType
			// defaults to "2".
			userJID = o.has("userJID") ? o.getString("userJID").split("@")[0] : "";
			userType = o.has("userType") ? o.getString("userType") : UserType_Customer;
		} catch (Throwable e) {
			Log.logException(e);
		}
	}

	/**
	 * Input without a separator, such as "bob", gets type "1".
	 */
	public void parseFromStr(String s) {
		if (TextUtils.isEmpty(s)) {
			return;
		}

		String[] mss = s.split(split4split);
		userJID = mss[0];
		userType = UserType_Member;
		if (mss.length > 1)
			userType = mss[1];
	}
}
