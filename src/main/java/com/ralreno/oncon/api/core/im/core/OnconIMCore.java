package com.ralreno.oncon.api.core.im.core;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppMessage.ContentType;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.Constants;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.jivesoftware.smack.XMPPConnection;

/**
 * IM收发核心: 发送的消息先入库, 再上传附件并经XMPP连接发出, 状态变化通知发送监听;
 * 收到的消息入库后通知接收监听
 */
public class OnconIMCore {

	private static OnconIMCore instance;

	/**
	 * Synchronized so that concurrent first calls cannot create two cores.
	 */
	public static synchronized OnconIMCore getInstance() {
		if (instance == null) {
			instance = new OnconIMCore();
		}
		return instance;
	}

	/**
	 * Builds EXT_HEAD, then "|||type=" and the type, then one "|||key=value" per pair, with null
	 * or empty values written as empty. For example, ext("dynexp", "name", "a", "desc", null) ends
	 * with "|||type=dynexp|||name=a|||desc=". An unpaired trailing key is dropped.
	 */
	private static String ext(String type, String... keyValues) {
		StringBuilder sb = new StringBuilder(OnconIMMessage.EXT_HEAD).append("|||type=").append(type);
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			sb.append("|||").append(keyValues[i]).append('=').append(TextUtils.isEmpty(keyValues[i + 1]) ? "" : keyValues[i + 1]);
		}
		return sb.toString();
	}

	private static SIXmppMessage newMessage(ContentType type, String text) {
		SIXmppMessage m = new SIXmppMessage();
		m.contentType = type;
		m.textContent = text;
		return m;
	}

	/**
	 * 发送消息: 补全发送信息、入库(needDB时)、通知, 再在后台上传附件并发出
	 */
	public SIXmppMessage send(String threadId, SIXmppMessage m, SIXmppThreadInfo.Type type) {
		return send(threadId, m, type, null);
	}

	/**
	 * thumbPath: 需要另行上传的缩略图(视频封面)
	 */
	private SIXmppMessage send(final String threadId, final SIXmppMessage m, final SIXmppThreadInfo.Type type,
			final String thumbPath) {
		// An id set by the caller is kept. repealMessage relies on this to reuse the original
		// message id.
		if (m.id == null) {
			m.id = UUID.randomUUID().toString();
		}
		m.from = ConnectionManager.getInstance().getUsername();
		m.to = threadId;
		m.nickname = ConnectionManager.getInstance().getIMNameInGroup();
		m.time = System.currentTimeMillis();
		m.time4show = m.time;
		m.sourceType = SIXmppMessage.SourceType.SEND_MESSAGE;
		m.status = SIXmppMessage.SendStatus.STATUS_DRAFT;
		m.chatType = type;
		m.newMsgFlag = "0";
		// The message is stored and announced as a draft before delivery starts, so listeners can
		// show it at once. The worker thread later updates the same message.
		IMDataDB.getInstance().insertMessage(threadId, m, null, type);
		notifyStatus(m);
		// One thread per message. The result callbacks come from this thread, not from the
		// caller's.
		new Thread() {
			@Override
			public void run() {
				m.status = deliver(threadId, m, type, thumbPath) ? SIXmppMessage.SendStatus.STATUS_SENT
						: SIXmppMessage.SendStatus.STATUS_ERROR;
				IMDataDB.getInstance().updateMessage(threadId, m);
				notifyStatus(m);
			}
		}.start();
		return m;
	}

	private static String upload(String path) {
		// A missing or empty path yields null, which deliver treats as a failed upload.
		return TextUtils.isEmpty(path) || !new File(path).exists() ? null : new FastdfsHttp().uploadFile(path);
	}

	private boolean deliver(String threadId, SIXmppMessage m, SIXmppThreadInfo.Type type, String thumbPath) {
		try {
			// Each attachment is uploaded only while its file id is still null, so a message sent
			// again after a partial failure skips files already uploaded. The order is thumbnail,
			// image, then audio, and the first failure stops delivery.
			if (thumbPath != null && m.thumbnailFileId == null && (m.thumbnailFileId = upload(thumbPath)) == null) {
				return false;
			}
			if (m.imagePath != null && m.imageFileId == null && (m.imageFileId = upload(m.imagePath)) == null) {
				return false;
			}
			if (m.audioPath != null && m.audioFileId == null && (m.audioFileId = upload(m.audioPath)) == null) {
				return false;
			}
			XMPPConnection conn = ConnectionManager.getInstance().getConnection();
			// When offline it nudges the heartbeat and reports failure, so the message ends as
			// STATUS_ERROR.
			if (!ConnectionManager.getInstance().isConnected()) {
				ConnectionManager.getInstance().wakeupHeartBeat();
				return false;
			}
			// 群发会话的id为以逗号分隔的帐号, 逐个单聊发送
			String[] receivers = type == SIXmppThreadInfo.Type.BATCH ? threadId.split(",") : new String[] { threadId };
			// For example, "a,b" sends two stanzas built from the same message.
			for (String to : receivers) {
				// Only GROUP sets the group flag. BATCH goes out as single chats.
				conn.sendStanza(OnconIMMessage.toStanza(m, to, type == SIXmppThreadInfo.Type.GROUP));
			}
			return true;
		} catch (Exception e) {
			Log.error(Constants.LOG_TAG, e.getMessage(), e);
			return false;
		}
	}

	private static void notifyStatus(SIXmppMessage m) {
		// Iterates over a copy so a listener may unregister during its callback. A failing
		// listener does not stop the others.
		ArrayList<SIXmppSendMessageListener> list = new ArrayList<SIXmppSendMessageListener>(
				ListenerManager.getInstance().getSendMessageListener());
		for (SIXmppSendMessageListener l : list) {
			try {
				l.statusChanged(m);
			} catch (Exception e) {
				Log.error(Constants.LOG_TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * 收到的消息入库并通知接收监听; thread为会话id(单聊为对方帐号, 群聊为群id)
	 */
	public void receive(String thread, SIXmppMessage m, SIXmppThreadInfo.Type type) {
		// A message without an id is never treated as a duplicate.
		SIXmppMessage stored = m.id == null ? null : IMDataDB.getInstance().queryMessageOfThreadById(thread, m.id);
		// A repeal whose target is not stored changes nothing locally, but the listeners are still
		// notified.
		if (m.contentType == ContentType.TYPE_REPEAL) {
			// 撤回消息的id即被撤回消息的id
			if (stored != null) {
				stored.contentType = ContentType.TYPE_REPEAL;
				IMDataDB.getInstance().updateMessage(thread, stored);
			}
		} else if (stored != null) {
			// 重复到达(如进群时的历史消息、自己发出的群消息回显)不再处理
			return;
		} else {
			// Only non-group messages pass the sender nickname into the store.
			IMDataDB.getInstance().insertMessage(thread, m, type == SIXmppThreadInfo.Type.GROUP ? null : m.nickname, type);
		}
		// Intercom messages are stored but reach only the intercom listeners.
		if (m.contentType == ContentType.TYPE_INTERCOM) {
			notifyIntercom(thread, m);
			return;
		}
		ArrayList<SIXmppReceiveMessageListener> list = new ArrayList<SIXmppReceiveMessageListener>(
				ListenerManager.getInstance().getReceivedMessageListener());
		for (SIXmppReceiveMessageListener l : list) {
			try {
				l.receiveMessage(thread, m);
			} catch (Exception e) {
				Log.error(Constants.LOG_TAG, e.getMessage(), e);
			}
		}
	}

	/**
	 * 对讲消息的扩展字段members为当前对讲成员(逗号分隔), 为空表示对讲结束
	 */
	private void notifyIntercom(String thread, SIXmppMessage m) {
		SIXmppThreadInfo info = IMDataDB.getInstance().updateIntercom(thread,
				OnconIMMessage.parseExtMsg(m.textContent).get("members"));
		// Without thread info no listener is told.
		if (info == null) {
			return;
		}
		ArrayList<SIXmppIntercomManageListener> list = new ArrayList<SIXmppIntercomManageListener>(
				ListenerManager.getInstance().getIntercomManageListener());
		for (SIXmppIntercomManageListener l : list) {
			try {
				if (info.intercomCount == 0) {
					l.destoryIntercom(info);
				} else {
					l.newIntercom(info, m);
				}
			} catch (Exception e) {
				Log.error(Constants.LOG_TAG, e.getMessage(), e);
			}
		}
	}

	public SIXmppMessage sendTextMessage(String threadId, String text, SIXmppThreadInfo.Type type) {
		return send(threadId, newMessage(OnconIMMessage.typeOfText(text), text), type);
	}

	public SIXmppMessage sendImageMessage(String threadId, String path, boolean original, SIXmppThreadInfo.Type type) {
		SIXmppMessage m = newMessage(ContentType.TYPE_IMAGE, "");
		// A non-original image is reduced into a randomly named file in the temp directory. If
		// that fails, the original file is sent.
		if (!original) {
			new File(SIXmppMessage.FILE_TEMP_DIC).mkdirs();
			String small = SIXmppMessage.FILE_TEMP_DIC + UUID.randomUUID() + ".jpg";
			path = ThumbnailUtils.createImageThumbnail(small, path, 1, false) ? small : path;
		}
		m.imagePath = path;
		return send(threadId, m, type);
	}

	public SIXmppMessage sendAudioMessage(String threadId, String path, SIXmppThreadInfo.Type type) {
		SIXmppMessage m = newMessage(ContentType.TYPE_AUDIO, "");
		m.audioPath = path;
		return send(threadId, m, type);
	}

	/**
	 * 视频: 视频文件为主附件, 封面图为缩略图
	 */
	public SIXmppMessage sendVideoMessage(String threadId, String albumPath, String videoPath, SIXmppThreadInfo.Type type) {
		SIXmppMessage m = newMessage(ContentType.TYPE_VIDEO, "");
		// The video file travels in the image slot and the cover is uploaded as the thumbnail.
		m.imagePath = videoPath;
		return send(threadId, m, type, albumPath);
	}

	public SIXmppMessage sendFileMessage(String threadId, String path, SIXmppThreadInfo.Type type) {
		// The text is the file name, and the file itself uploads through the image slot.
		SIXmppMessage m = newMessage(ContentType.TYPE_FILE, new File(path).getName());
		m.imagePath = path;
		return send(threadId, m, type);
	}

	public SIXmppMessage sendSnapPicMessage(String threadId, String path, int snapTime, SIXmppThreadInfo.Type type) {
		SIXmppMessage m = newMessage(ContentType.TYPE_SNAP_PIC, "");
		m.imagePath = path;
		m.snapTime = snapTime;
		return send(threadId, m, type);
	}

	public SIXmppMessage sendTalkPicMessage(String threadId, String imagePath, String audioPath, SIXmppThreadInfo.Type type) {
		SIXmppMessage m = newMessage(ContentType.TYPE_TALK_PIC, "");
		m.imagePath = imagePath;
		m.audioPath = audioPath;
		return send(threadId, m, type);
	}

	public SIXmppMessage sendMusicMessage(String threadId, String songId, String songName, String singer,
			String songPath, String largePicPath, String smallPicPath, SIXmppThreadInfo.Type type) {
		return send(threadId, newMessage(ContentType.TYPE_MUSIC, ext("music", "songid", songId, "songname", songName,
				"singer", singer, "songpath", songPath, "largepic", largePicPath, "smallpic", smallPicPath)), type);
	}

	public SIXmppMessage sendLocMessage(String threadId, String coor, String longitude, String latitude,
			String addr, SIXmppThreadInfo.Type type) {
		return send(threadId, newMessage(ContentType.TYPE_LOC, ext("2", "coor", coor, "long", longitude,
				"lat", latitude, "loc", addr)), type);
	}

	public SIXmppMessage sendDynExpMessage(String threadId, String name, String desc, SIXmppThreadInfo.Type type) {
		return send(threadId, newMessage(ContentType.TYPE_DYN_EXP, ext("dynexp", "name", name, "desc", desc)), type);
	}

	public SIXmppMessage sendImageTextMessage(String threadId, String title, String brief, String imageUrl,
			String detailUrl, String pubAccount, String author, SIXmppThreadInfo.Type type) {
		return send(threadId, newMessage(ContentType.TYPE_IMAGE_TEXT, ext("imagetext", "title", title,
				"brief", brief, "image_url", imageUrl, "detail_url", detailUrl, "pub_account", pubAccount,
				"author", author)), type);
	}

	public SIXmppMessage sendLinkMessage(SIXmppMessage.LinkMsgType linkType, String title, String brief,
			String detailUrl, String imageUrl, String appId, String appName, String pubAccount,
			String threadId, SIXmppThreadInfo.Type type) {
		return send(threadId, newMessage(ContentType.TYPE_LINK_MSG, ext("link", "linktype", linkType.name(),
				"title", title, "brief", brief, "detail_url", detailUrl, "image_url", imageUrl, "appid", appId,
				"appname", appName, "pub_account", pubAccount)), type);
	}

	public SIXmppMessage sendPublicAccountNameCardMessage(String threadId, String id, String name,
			SIXmppThreadInfo.Type type) {
		return send(threadId, newMessage(ContentType.TYPE_PUBLICACCOUNT_NAMECARD, ext("12", "pubaccount", id,
				"name", name)), type);
	}

	/**
	 * 会议分享(扩展消息类型65), 会议名与主持人名已做Base64编码
	 */
	public SIXmppMessage sendConfShare65Msg(String threadId, String confPass, String confName, String confId,
			String confStartTime, String confCreatorName, SIXmppThreadInfo.Type type) {
		return send(threadId, newMessage(ContentType.TYPE_CONF_65, ext("65", "confPass", confPass, "confName", confName,
				"confId", confId, "confStartTime", confStartTime, "confCreatorName", confCreatorName)), type);
	}

	/**
	 * 转发: 以原正文与类型发给to
	 */
	public SIXmppMessage forwardMessage(String text, String to, ContentType contentType, SIXmppThreadInfo.Type type) {
		// send rewrites the sender fields and time, so only the text and type come from the
		// original.
		return send(to, newMessage(contentType, text), type);
	}

	/**
	 * 撤回会话中的一条消息: 发出与原消息同id的撤回消息, 本地的原消息随之记为已撤回
	 */
	public SIXmppMessage repealMessage(String thread, String msgId, boolean isSender) {
		// A thread not found locally is treated as P2P.
		SIXmppThreadInfo info = IMDataDB.getInstance().queryThread(thread);
		SIXmppMessage m = newMessage(ContentType.TYPE_REPEAL, ext("repeal", "issender", isSender ? "1" : "0"));
		m.id = msgId;
		return send(thread, m, info == null ? SIXmppThreadInfo.Type.P2P : info.type);
	}
}
