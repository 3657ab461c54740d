package com.ralreno.oncon.api;

import java.util.ArrayList;

/**
 * 群聊会话, 发送各类消息
 */
public class SIXmppGroupChat extends SIXmppChat {

	public SIXmppGroupChat(String groupId) {
		super(groupId);
		// Set after super so every inherited send goes out as a group message.
		type = SIXmppThreadInfo.Type.GROUP;
	}

	/**
	 * 被@的成员已体现在正文的"@昵称"中
	 */
	public SIXmppMessage sendTextMessage(String text, ArrayList<String> atMembers) {
		return sendTextMessage(text);
	}

	/**
	 * Only delegates to sendLinkMessage.
	 */
	public SIXmppMessage sendLinktMessage(SIXmppMessage.LinkMsgType linkType, String title, String brief,
			String detailUrl, String imageUrl, String appId, String appName, String pubAccount) {
		return sendLinkMessage(linkType, title, brief, detailUrl, imageUrl, appId, appName, pubAccount);
	}
}
