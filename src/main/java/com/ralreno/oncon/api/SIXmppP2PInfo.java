package com.ralreno.oncon.api;

/**
 * 单聊会话的设置
 */
public class SIXmppP2PInfo {

	public String onconid;
	/**
	 * A string flag, "0" by default.
	 */
	public String top = "0";
}
