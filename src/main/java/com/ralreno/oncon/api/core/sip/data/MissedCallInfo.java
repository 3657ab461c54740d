package com.ralreno.oncon.api.core.sip.data;

/**
 * 漏接电话
 */
public class MissedCallInfo {

	public String userid;
	public String calltime;

	public MissedCallInfo(String userid, String calltime) {
		this.userid = userid;
		this.calltime = calltime;
	}
}
