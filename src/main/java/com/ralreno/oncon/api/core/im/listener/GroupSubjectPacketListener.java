package com.ralreno.oncon.api.core.im.listener;

import com.ralreno.oncon.api.core.im.manager.GroupManager;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

/**
 * 群标题变更: 更新本地群名称
 */
public class GroupSubjectPacketListener implements StanzaListener {

	@Override
	public void processStanza(Stanza stanza) {
		if (stanza.getFrom().getLocalpartOrNull() != null) {
			GroupManager.getInstance().updateSubject(stanza.getFrom().getLocalpartOrNull().toString(),
					((Message) stanza).getSubject());
		}
	}
}
