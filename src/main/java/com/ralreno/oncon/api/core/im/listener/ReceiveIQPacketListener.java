package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.Constants;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 服务器发来的IQ请求(get); 应答由smack的IQ处理器完成, 这里只记录
 */
public class ReceiveIQPacketListener implements StanzaListener {

	@Override
	public void processStanza(Stanza stanza) {
		// Logging only; nothing is sent back from here.
		Log.debug(Constants.LOG_TAG, "iq get from " + stanza.getFrom() + ": " + stanza.getStanzaId());
	}
}
