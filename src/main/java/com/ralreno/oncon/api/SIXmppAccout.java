package com.ralreno.oncon.api;

import org.jxmpp.jid.parts.Resourcepart;

/**
 * IM帐号信息
 */
public class SIXmppAccout {

	// IM服务器地址、域名与端口, 由服务器配置下发
	public static String host;
	/**
	 * These are static, so every account instance shares them.
	 */
	public static String domain = "im.chat-service.example";
	public static int port = 5222;

	public String username;
	public String password;
	/**
	 * Every account logs in with the same fixed resource "android".
	 */
	public Resourcepart resource = Resourcepart.fromOrThrowUnchecked("android");
	public String params;
	// 在群中的昵称, 默认为帐号
	public String imNameInGroup;

	public SIXmppAccout(String username, String password) {
		this.username = username;
		this.password = password;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getResouce() {
		return resource.toString();
	}

	/**
	 * Falls back to the account name when no group nickname is set.
	 */
	public String getIMNameInGroup() {
		return imNameInGroup != null ? imNameInGroup : username;
	}
}
