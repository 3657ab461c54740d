package com.ralreno.oncon.api;

/**
 * IM连接状态监听
 */
public interface SIXmppConnectionListener {

	public static final int CONNECTIONSTATUS_AUTHENTICATED = 0;
	public static final int CONNECTIONSTATUS_ERROR = 1;
	public static final int CONNECTIONSTATUS_CONNECTING = 2;
	public static final int CONNECTIONSTATUS_NEW = 3;

	/**
	 * connectionstatus is one of the four constants above.
	 */
	public void loginStatusChanged(int connectionstatus);
}
