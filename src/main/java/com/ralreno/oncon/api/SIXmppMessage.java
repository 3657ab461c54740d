package com.ralreno.oncon.api;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;

import java.io.File;
import java.io.Serializable;

/**
 * IM消息
 */
public class SIXmppMessage implements Serializable {

	// 接收文件的临时目录
	public static final String FILE_TEMP_DIC = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/oncon/im/temp/";

	public enum ContentType {
		TYPE_TEXT, TYPE_IMAGE, TYPE_AUDIO, TYPE_VIDEO, TYPE_FILE, TYPE_LOC, TYPE_MUSIC,
		TYPE_DYN_EXP, TYPE_SNAP_PIC, TYPE_TALK_PIC, TYPE_IMAGE_TEXT, TYPE_NEWS, TYPE_WEBPAGE,
		TYPE_WEBPAGE2, TYPE_HTML_TEXT_2, TYPE_HTML_TEXT_GENERAL, TYPE_LINK_MSG, TYPE_MESSAGE_RECORD,
		TYPE_PUBLICACCOUNT_NAMECARD, TYPE_PUBLICACCOUNT_SYS_NOTI, TYPE_SYSTEM, TYPE_APP_NOTI,
		TYPE_APP_MSG, TYPE_SIP_CALL, TYPE_INTERCOM, TYPE_POPUP, TYPE_REPEAL, TYPE_TEAM,
		TYPE_GROUP_TASK, TYPE_GROUP_TASK_OTHER, TYPE_ORDER_APP, TYPE_INVOKE_OFFLINE_WEBAPP,
		TYPE_FRIENDCIRCLE_NOTI, TYPE_CHANGE_ENTER_CONTACT, TYPE_CHANGE_SKIN, TYPE_CHANGE_WEBAPP,
		TYPE_CHANGE_IMMOREFUNC, TYPE_CONFERENCE, TYPE_CONFMNG, TYPE_VIDEO_CONF, TYPE_CONF_LIVE,
		TYPE_CONF_64, TYPE_CONF_65, TYPE_LIVE_START_AND_END, TYPE_LIVE_OP, TYPE_LIVE_OP_61,
		TYPE_LOGIN, TYPE_LOGOUT, TYPE_LUCKY_PACKET_SEND, TYPE_LUCKY_PACKET_RECEIVE,
		TYPE_LUCKY_PACKET_EXPIRE, TYPE_LUCKY_PACKET_REFUND, TYPE_LUCKY_PACKET_ENTRY_RESULT
	}

	public enum SendStatus {
		STATUS_DRAFT, STATUS_SENT, STATUS_ERROR, STATUS_ARRIVED, STATUS_READED
	}

	public enum SourceType {
		SEND_MESSAGE, RECEIVE_MESSAGE
	}

	// 催办状态
	public enum UrgeStatus {
		NONE, URGED
	}

	public enum DownloadType {
		TYPE_IMAGE, TYPE_AUDIO, TYPE_VIDEO, TYPE_FILE
	}

	public enum LinkMsgType {
		FRIEND
	}

	public interface OnSendFileFinishListener {
		public void onSendFileFinish(boolean sendOK);
	}

	public interface OnDownloadFileFinishListener {
		public void onDownloadFinish(SIXmppMessage message, boolean success);
	}

	public String id;
	public String from;
	public String to;
	public String nickname;
	public long time;
	public long time4show;
	public String textContent = "";
	public String textTranslation;
	public ContentType contentType = ContentType.TYPE_TEXT;
	public SendStatus status = SendStatus.STATUS_DRAFT;
	public SourceType sourceType = SourceType.SEND_MESSAGE;
	public SIXmppThreadInfo.Type chatType = SIXmppThreadInfo.Type.P2P;
	public UrgeStatus urgestatus = UrgeStatus.NONE;
	public String imagePath;
	public String imageFileId;
	public String thumbnailFileId;
	public String audioPath;
	public String audioFileId;
	public boolean needDB = true;
	public String newMsgFlag = "1";
	public int noread_count;
	public int snapTime;

	/** 文件 id 由发送方给出：拼出的路径（去掉 ".." 后）仍在临时目录里才可写 */
	public static boolean inTempDir(String path) {
		return new File(path).toURI().normalize().getPath().startsWith(FILE_TEMP_DIC);
	}

	/**
	 * 下载消息附带的文件到临时目录, 成功后记下本地路径
	 */
	public void downloadFile(Context context, final DownloadType type,
			final OnDownloadFileFinishListener listener) {
		final String fileId = type == DownloadType.TYPE_AUDIO ? audioFileId : imageFileId;
		if (TextUtils.isEmpty(fileId) || !inTempDir(FILE_TEMP_DIC + fileId)) {
			if (listener != null) {
				listener.onDownloadFinish(this, false);
			}
			return;
		}
		new File(FILE_TEMP_DIC).mkdirs();
		final String dst = FILE_TEMP_DIC + fileId;
		FastdfsFactory.create(context, FastdfsFactory.NetworkType.HTTP).download(fileId, dst,
				new Fastdfs.OnDownloadFinishLisener() {
					@Override
					public void onDownloadFinish(final boolean success) {
						if (success) {
							if (type == DownloadType.TYPE_AUDIO) {
								audioPath = dst;
							} else {
								imagePath = dst;
							}
						}
						if (listener != null) {
							// 监听者在主线程收到结果（它在那里建 Handler、改界面）
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								@Override
								public void run() {
									listener.onDownloadFinish(SIXmppMessage.this, success);
								}
							});
						}
					}
				});
	}
}
