package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * 会话信息
 */
public class SIXmppThreadInfo {

	public enum Type {
		P2P, GROUP, BATCH
	}

	public String username;
	public String nickname;
	public Type type = Type.P2P;
	public int newmsgcount;
	// 1-有人@我
	public int atStatus;
	/**
	 * Zero means the intercom has ended, and listeners then get destoryIntercom.
	 */
	public int intercomCount;
	public ArrayList<String> intercomMembers = new ArrayList<String>();
}
