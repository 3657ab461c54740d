package com.ralreno.oncon.api.core.im.filter;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 来自管理帐号900的消息(系统通知)
 */
public class From900PacketFilter implements StanzaFilter {

	/**
	 * Protected so subclasses can swap the account. Matching uses the localpart only, with any
	 * domain or resource.
	 */
	protected String account = "900";

	@Override
	public boolean accept(Stanza stanza) {
		// Each step is null-checked. A sender without a localpart is never matched.
		return stanza instanceof Message && stanza.getFrom() != null && stanza.getFrom().getLocalpartOrNull() != null
				&& account.equals(stanza.getFrom().getLocalpartOrNull().toString());
	}
}
