package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.Constants;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 发出的IQ请求的应答(result)
 */
public class SendIQPacketListener implements StanzaListener {

	@Override
	public void processStanza(Stanza stanza) {
		// The stanza id lets this result be matched to the request that was sent.
		Log.debug(Constants.LOG_TAG, "iq result: " + stanza.getStanzaId());
	}
}
