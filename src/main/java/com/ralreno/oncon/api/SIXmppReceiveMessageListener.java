package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * 接收消息监听
 */
public interface SIXmppReceiveMessageListener {

	/**
	 * Called after the message is stored. Intercom messages never reach this callback.
	 */
	public void receiveMessage(String fromUserName, SIXmppMessage message);

	public void viewMessage(String fromUserName, ArrayList<SIXmppMessage> messages);
}
