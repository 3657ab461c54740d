package com.ralreno.oncon.api.core.im.core;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;

import java.util.HashMap;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.jiveproperties.JivePropertiesManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * IM消息与XMPP报文的转换. 扩展消息的正文形如
 * "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=2|||coor=bd09ll", 消息类型与文件id放在报文属性中
 */
public class OnconIMMessage {

	/**
	 * First "|||" segment of every extended body. parseExtMsg skips it, so its contents never show
	 * up as keys.
	 */
	public static final String EXT_HEAD = "m1_extend_msg@@@ralreno-oncon@@@v1.0";

	/**
	 * Property names are the wire format read back by fromStanza. Renaming one makes it unreadable
	 * to clients still using the old name.
	 */
	private static final String P_TYPE = "contentType";
	private static final String P_FILE = "fileId";
	private static final String P_THUMB = "thumbnailFileId";
	private static final String P_AUDIO = "audioFileId";
	private static final String P_SNAP = "snapTime";
	private static final String P_NICK = "nickname";

	/**
	 * 解析扩展消息正文: 第一段为消息头, 其后每段为key=value
	 */
	public static HashMap<String, String> parseExtMsg(String text) {
		// Never returns null. A null body gives an empty map.
		HashMap<String, String> map = new HashMap<String, String>();
		if (text == null) {
			return map;
		}
		// split takes a regex, hence the escaped pipes. "head|||type=2|||coor=bd09ll" gives
		// {type=2, coor=bd09ll}.
		String[] parts = text.split("\\|\\|\\|");
		for (int i = 1; i < parts.length; i++) {
			// Only the first '=' splits, so values may contain '='. Segments with no key (eq <= 0)
			// are skipped, and a repeated key keeps its last value.
			int eq = parts[i].indexOf('=');
			if (eq > 0) {
				map.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
			}
		}
		return map;
	}

	/**
	 * 没有类型属性的报文(如服务器下发的扩展消息)按正文判断类型
	 */
	public static SIXmppMessage.ContentType typeOfText(String text) {
		if (text == null) {
			return SIXmppMessage.ContentType.TYPE_TEXT;
		}
		if (text.startsWith("m1_chatroom_msg@@@")) {
			return SIXmppMessage.ContentType.TYPE_SYSTEM;
		}
		if (!text.startsWith("m1_extend_msg@@@")) {
			return SIXmppMessage.ContentType.TYPE_TEXT;
		}
		String type = parseExtMsg(text).get("type");
		if ("2".equals(type)) {
			return SIXmppMessage.ContentType.TYPE_LOC;
		} else if ("12".equals(type)) {
			return SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_NAMECARD;
		} else if ("15".equals(type)) {
			return SIXmppMessage.ContentType.TYPE_SYSTEM;
		} else if ("61".equals(type)) {
			return SIXmppMessage.ContentType.TYPE_LIVE_OP_61;
		} else if ("64".equals(type)) {
			return SIXmppMessage.ContentType.TYPE_CONF_64;
		} else if ("65".equals(type)) {
			return SIXmppMessage.ContentType.TYPE_CONF_65;
		}
		return SIXmppMessage.ContentType.TYPE_TEXT;
	}

	/**
	 * "1001" with group true gives "1001@conference." plus the domain, and "1001@" plus the domain
	 * otherwise.
	 */
	static String jidOf(String name, boolean group) {
		return name + (group ? "@conference." : "@") + SIXmppAccout.domain;
	}

	static Message toStanza(SIXmppMessage m, String to, boolean group) throws XmppStringprepException {
		Message stanza = new Message(JidCreate.from(jidOf(to, group)),
				group ? Message.Type.groupchat : Message.Type.chat);
		stanza.setStanzaId(m.id);
		stanza.setBody(m.textContent);
		// The type goes out as the enum name. The receiver resolves it with valueOf, so both sides
		// need the same constant names.
		JivePropertiesManager.addProperty(stanza, P_TYPE, m.contentType.name());
		put(stanza, P_FILE, m.imageFileId);
		put(stanza, P_THUMB, m.thumbnailFileId);
		put(stanza, P_AUDIO, m.audioFileId);
		put(stanza, P_NICK, m.nickname);
		// snapTime is sent only when positive. fromStanza reads an absent value as 0.
		if (m.snapTime > 0) {
			JivePropertiesManager.addProperty(stanza, P_SNAP, m.snapTime);
		}
		return stanza;
	}

	private static void put(Message stanza, String key, String value) {
		if (value != null) {
			JivePropertiesManager.addProperty(stanza, key, value);
		}
	}

	/**
	 * Properties come back as strings through toString, including snapTime, which was added as a
	 * number.
	 */
	private static String get(Message stanza, String key) {
		Object o = JivePropertiesManager.getProperty(stanza, key);
		return o == null ? null : o.toString();
	}

	/**
	 * 收到的报文转为消息; from为发送者帐号, to为会话(单聊为自己, 群聊为群id)
	 */
	public static SIXmppMessage fromStanza(Message stanza, String from, String to, SIXmppThreadInfo.Type chatType) {
		SIXmppMessage m = new SIXmppMessage();
		m.id = stanza.getStanzaId();
		m.from = from;
		m.to = to;
		// Local receive time, not the time the sender sent it.
		m.time = System.currentTimeMillis();
		m.time4show = m.time;
		// A null body becomes "", so later prefix checks and splits never see null.
		m.textContent = stanza.getBody() == null ? "" : stanza.getBody();
		m.sourceType = SIXmppMessage.SourceType.RECEIVE_MESSAGE;
		m.status = SIXmppMessage.SendStatus.STATUS_SENT;
		m.chatType = chatType;
		String type = get(stanza, P_TYPE);
		// An unknown type name makes valueOf throw. It then falls back to reading the body, the
		// same as when no type property is present.
		try {
			m.contentType = type != null ? SIXmppMessage.ContentType.valueOf(type) : typeOfText(m.textContent);
		} catch (IllegalArgumentException e) {
			m.contentType = typeOfText(m.textContent);
		}
		m.imageFileId = get(stanza, P_FILE);
		m.thumbnailFileId = get(stanza, P_THUMB);
		m.audioFileId = get(stanza, P_AUDIO);
		m.nickname = get(stanza, P_NICK);
		String snap = get(stanza, P_SNAP);
		// A non-numeric snapTime property makes parseInt throw NumberFormatException out of this
		// method.
		m.snapTime = snap == null ? 0 : Integer.parseInt(snap);
		return m;
	}
}
