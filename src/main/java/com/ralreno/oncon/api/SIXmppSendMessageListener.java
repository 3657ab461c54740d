package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * 发送消息状态监听
 */
public interface SIXmppSendMessageListener {

	/**
	 * For each send this is called first with STATUS_DRAFT on the caller's thread, then with SENT
	 * or ERROR from a background thread.
	 */
	public void statusChanged(SIXmppMessage message);

	public void statusChanged(ArrayList<SIXmppMessage> messages);
}
