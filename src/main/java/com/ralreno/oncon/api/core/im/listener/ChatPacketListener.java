package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 单聊消息: 按到达顺序在单独线程中入库并通知
 */
public class ChatPacketListener implements StanzaListener {

	/**
	 * One worker thread keeps stanzas in arrival order and keeps the database work off Smack's
	 * thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	@Override
	public void processStanza(Stanza stanza) {
		final Message message = (Message) stanza;
		// After stop, new stanzas are dropped. Stanzas whose sender has no localpart are dropped
		// too.
		if (executor.isShutdown() || message.getFrom().getLocalpartOrNull() == null) {
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				deal(message);
			}
		});
	}

	protected void deal(Message message) {
		String from = message.getFrom().getLocalpartOrNull().toString();
		// For single chats, the thread is the sender and "to" is the logged-in account.
		SIXmppMessage m = OnconIMMessage.fromStanza(message, from, ConnectionManager.getInstance().getUsername(),
				SIXmppThreadInfo.Type.P2P);
		OnconIMCore.getInstance().receive(from, m, SIXmppThreadInfo.Type.P2P);
	}

	public void stop() {
		// Interrupts the running task and discards queued ones. A stopped listener cannot restart.
		executor.shutdownNow();
	}
}
