package com.ralreno.oncon.api.core.im.filter;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 有正文的群聊消息
 */
public class GroupChatPacketFilter implements StanzaFilter {

	@Override
	public boolean accept(Stanza stanza) {
		// Any groupchat with a body passes. The sender is checked by the listener.
		return stanza instanceof Message && ((Message) stanza).getType() == Message.Type.groupchat
				&& ((Message) stanza).getBody() != null;
	}
}
