package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

/**
 * 单聊会话, 发送各类消息(群聊会话在此基础上改用群聊类型)
 */
public class SIXmppChat {

	public final String chatId;
	/**
	 * Subclasses change this, and every send below passes it on, so group chats reuse these
	 * methods.
	 */
	protected SIXmppThreadInfo.Type type = SIXmppThreadInfo.Type.P2P;

	public SIXmppChat(String chatId) {
		this.chatId = chatId;
	}

	/**
	 * Each send returns the message before delivery finishes. The final status arrives later
	 * through the send listeners.
	 */
	public SIXmppMessage sendTextMessage(String text) {
		return OnconIMCore.getInstance().sendTextMessage(chatId, text, type);
	}

	public SIXmppMessage sendImageMessage(String path, boolean original) {
		return OnconIMCore.getInstance().sendImageMessage(chatId, path, original, type);
	}

	public SIXmppMessage sendAudioMessage(String path) {
		return OnconIMCore.getInstance().sendAudioMessage(chatId, path, type);
	}

	public SIXmppMessage sendVideoMessage(String albumPath, String videoPath) {
		return OnconIMCore.getInstance().sendVideoMessage(chatId, albumPath, videoPath, type);
	}

	public SIXmppMessage sendFileMessage(String path) {
		return OnconIMCore.getInstance().sendFileMessage(chatId, path, type);
	}

	public SIXmppMessage sendSnapPicMessage(String path, int snapTime) {
		return OnconIMCore.getInstance().sendSnapPicMessage(chatId, path, snapTime, type);
	}

	public SIXmppMessage sendTalkPicMessage(String imagePath, String audioPath) {
		return OnconIMCore.getInstance().sendTalkPicMessage(chatId, imagePath, audioPath, type);
	}

	public SIXmppMessage sendMusicMessage(String songId, String songName, String singer, String songPath,
			String largePicPath, String smallPicPath) {
		return OnconIMCore.getInstance().sendMusicMessage(chatId, songId, songName, singer, songPath,
				largePicPath, smallPicPath, type);
	}

	public SIXmppMessage sendLocMessage(String coor, String longitude, String latitude, String addr) {
		return OnconIMCore.getInstance().sendLocMessage(chatId, coor, longitude, latitude, addr, type);
	}

	public SIXmppMessage sendDynExpMessage(String name, String desc) {
		return OnconIMCore.getInstance().sendDynExpMessage(chatId, name, desc, type);
	}

	public SIXmppMessage sendImageTextMessage(String title, String brief, String imageUrl, String detailUrl,
			String pubAccount, String author) {
		return OnconIMCore.getInstance().sendImageTextMessage(chatId, title, brief, imageUrl, detailUrl,
				pubAccount, author, type);
	}

	public SIXmppMessage sendLinkMessage(SIXmppMessage.LinkMsgType linkType, String title, String brief, String detailUrl,
			String imageUrl, String appId, String appName, String pubAccount) {
		return OnconIMCore.getInstance().sendLinkMessage(linkType, title, brief, detailUrl, imageUrl,
				appId, appName, pubAccount, chatId, type);
	}

	public SIXmppMessage sendConfShare65Msg(String confPass, String confName, String confId, String confStartTime,
			String confCreatorName) {
		return OnconIMCore.getInstance().sendConfShare65Msg(chatId, confPass, confName, confId, confStartTime,
				confCreatorName, type);
	}

	/**
	 * Sends to the given account rather than to chatId, but still with this chat's type.
	 */
	public SIXmppMessage forwardMessage(String text, String to, SIXmppMessage.ContentType contentType) {
		return OnconIMCore.getInstance().forwardMessage(text, to, contentType, type);
	}

	/**
	 * 发送不入库的文本消息(如定位上报、关注公众号)
	 */
	public SIXmppMessage sendTextMessageNoDB(String text) {
		// needDB=false travels with the message into the core send so it can be kept out of the
		// local store. The type is derived from the text, as in sendTextMessage.
		SIXmppMessage m = new SIXmppMessage();
		m.needDB = false;
		m.textContent = text;
		m.contentType = OnconIMMessage.typeOfText(text);
		return OnconIMCore.getInstance().send(chatId, m, type);
	}

	public SIXmppMessage sendPublicAccountNameCardMessage(String id, String name) {
		return OnconIMCore.getInstance().sendPublicAccountNameCardMessage(chatId, id, name, type);
	}
}
