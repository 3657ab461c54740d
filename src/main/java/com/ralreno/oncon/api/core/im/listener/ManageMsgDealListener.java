package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 管理帐号(900/901)的消息: 红包通知交给红包处理, 其余存入以管理帐号为id的会话
 */
public class ManageMsgDealListener implements StanzaListener {

	@Override
	public void processStanza(Stanza stanza) {
		// The sender's localpart is both the message's peer and the id of the conversation it is
		// stored in.
		String from = stanza.getFrom().getLocalpartOrNull().toString();
		SIXmppMessage m = OnconIMMessage.fromStanza((Message) stanza, from,
				ConnectionManager.getInstance().getUsername(), SIXmppThreadInfo.Type.P2P);
		// deal returns true when it consumed the message as a lucky-packet notice; only unhandled
		// messages reach the conversation.
		if (!new LuckyPacketMsgDealer().deal(m)) {
			OnconIMCore.getInstance().receive(from, m, SIXmppThreadInfo.Type.P2P);
		}
	}
}
