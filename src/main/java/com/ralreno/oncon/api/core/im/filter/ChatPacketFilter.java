package com.ralreno.oncon.api.core.im.filter;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 单聊消息(不含管理帐号900/901的消息)
 */
public class ChatPacketFilter implements StanzaFilter {

	private final StanzaFilter from900 = new From900PacketFilter();
	private final StanzaFilter from901 = new From901PacketFilter();

	@Override
	public boolean accept(Stanza stanza) {
		// Messages without a body never count as chat.
		if (!(stanza instanceof Message) || ((Message) stanza).getBody() == null) {
			return false;
		}
		Message.Type type = ((Message) stanza).getType();
		// normal is treated like chat. Messages from 900 and 901 are always excluded here.
		return (type == Message.Type.chat || type == Message.Type.normal) && !from900.accept(stanza)
				&& !from901.accept(stanza);
	}
}
