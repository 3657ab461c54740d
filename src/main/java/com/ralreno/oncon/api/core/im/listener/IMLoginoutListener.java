package com.ralreno.oncon.api.core.im.listener;

/**
 * 登录/注销结果监听
 */
public interface IMLoginoutListener {

	/**
	 * HOST_MISSINFO and ACCOUNT_MISSINFO are the cases with a dedicated code; everything else is
	 * reported as ERROR.
	 */
	public enum ERRORCODE {
		ERROR, HOST_MISSINFO, ACCOUNT_MISSINFO
	}

	public void onSuccess();

	public void onError(ERRORCODE code, String result);
}
