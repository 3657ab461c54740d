package com.ralreno.oncon.api;

import android.content.Context;

import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.util.TimeUtils;

import java.util.ArrayList;

/**
 * 帐号的IM历史记录(消息、会话、群), 读写本地库
 */
public class SIXmppHistoryManager {

	private final IMDataDB db;

	/**
	 * Opens the shared IMDataDB instance for this username, so the calls below work on that
	 * account's data.
	 */
	public SIXmppHistoryManager(Context context, String username) {
		db = IMDataDB.getInstance();
		db.open(context, username);
	}

	public void deleteAllMessage() {
		db.deleteAllMessages();
	}

	public void deleteAllMessageByUsername(String username) {
		db.deleteMessagesOfThread(username, true);
	}

	public void deleteAllThreadsExceptMsgs() {
		db.deleteAllThreads();
	}

	/**
	 * time is converted by TimeUtils.getTimeMillis, and messages before that instant are deleted
	 * in every thread.
	 */
	public ArrayList<String> deleteAllThreadsMessageByTime(String time) {
		return db.deleteMessagesBefore(TimeUtils.getTimeMillis(time));
	}

	public void deleteMessageById(String username, String messageId) {
		db.deleteMessage(username, messageId);
	}

	public ArrayList<SIXmppGroupInfo> getAllGroupInfos() {
		return db.group_queryAll();
	}

	public ArrayList<SIXmppGroupInfo> getContactGroup() {
		return db.group_querySaved();
	}

	public SIXmppGroupInfo getGroupById(String groupid) {
		return db.getGroupById(groupid);
	}

	/**
	 * Reads at most one message and returns null for a thread with none.
	 */
	public SIXmppMessage getLatestMsgById(String username) {
		ArrayList<SIXmppMessage> list = db.queryAllMessageOfThread(username, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	public SIXmppMessage getMessageById(String username, String messageId) {
		return db.queryMessageOfThreadById(username, messageId);
	}

	public ArrayList<SIXmppMessage> getMsgByLimit(String username, int start, int size, String order) {
		return db.queryMessagesByLimit(username, start, size, order);
	}

	public int getMsgCount(String username) {
		return db.queryMessageCount(username);
	}

	public ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String username) {
		return db.queryAllImageMsgOfThread(username);
	}

	public int queryAllThreadsMessageCount() {
		return db.queryAllThreadsMessageCount();
	}

	/**
	 * Writes the at_status column, where 1 means someone mentioned me.
	 */
	public void updateAtStatus(String username, int status) {
		db.updateThreadColumn(username, "at_status", status);
	}
}
