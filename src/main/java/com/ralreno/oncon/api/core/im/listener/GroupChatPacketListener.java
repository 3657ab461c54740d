package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

import org.jivesoftware.smack.packet.Message;

/**
 * 群聊消息: 发送者为房间地址的资源部分(群内昵称即帐号), 会话为群id
 */
public class GroupChatPacketListener extends ChatPacketListener {

	@Override
	protected void deal(Message message) {
		// Stanzas from the room itself (no resource) have no sender and are ignored.
		if (message.getFrom().getResourceOrNull() == null) {
			return;
		}
		// The room localpart is the group id, matching jidOf(group, true).
		String group = message.getFrom().getLocalpartOrNull().toString();
		String sender = message.getFrom().getResourceOrNull().toString();
		SIXmppMessage m = OnconIMMessage.fromStanza(message, sender, group, SIXmppThreadInfo.Type.GROUP);
		OnconIMCore.getInstance().receive(group, m, SIXmppThreadInfo.Type.GROUP);
	}
}
