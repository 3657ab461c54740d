package com.ralreno.oncon.api.core.im.manager;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.core.im.data.Constants;

import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;

/**
 * 当前连接的单聊/群聊管理器, 以及按群id缓存的MultiUserChat
 */
public class SIChatManager {

	private static SIChatManager instance;

	private ChatManager mChatManager;
	private MultiUserChatManager mMultiChatManager;
	private final ConcurrentHashMap<String, MultiUserChat> mGroupChats = new ConcurrentHashMap<String, MultiUserChat>();

	/**
	 * Lazily created once; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized SIChatManager getInstance() {
		if (instance == null) {
			instance = new SIChatManager();
		}
		return instance;
	}

	/**
	 * Drops every cached group chat and both managers. Until setMultiChatManager is called again,
	 * getGroupChatWithAdd returns null for any group not cached.
	 */
	public void clear() {
		mGroupChats.clear();
		mChatManager = null;
		mMultiChatManager = null;
	}

	public void setChatManager(ChatManager chatManager) {
		mChatManager = chatManager;
	}

	public ChatManager getChatManager() {
		return mChatManager;
	}

	public void setMultiChatManager(MultiUserChatManager multiChatManager) {
		mMultiChatManager = multiChatManager;
	}

	/**
	 * 已缓存的群聊对象, 没有则返回null
	 */
	public MultiUserChat getGroupChat(String groupid) {
		// A null id returns null instead of reaching the map, which rejects null keys.
		return groupid == null ? null : mGroupChats.get(groupid);
	}

	/**
	 * 创建群前先查缓存: 已存在的群直接返回
	 */
	public MultiUserChat createGroupChat(String groupid) {
		return getGroupChat(groupid);
	}

	/**
	 * 取群聊对象, 缓存中没有则由MultiUserChatManager生成并缓存
	 */
	public MultiUserChat getGroupChatWithAdd(String groupid) {
		// The room JID is "<groupid>@conference.<domain>", so "1234" becomes "1234@conference."
		// followed by SIXmppAccout.domain.
		MultiUserChat muc = getGroupChat(groupid);
		if (muc == null && mMultiChatManager != null && groupid != null) {
			try {
				muc = mMultiChatManager.getMultiUserChat(JidCreate.entityBareFrom(groupid
						+ "@conference." + SIXmppAccout.domain));
				mGroupChats.put(groupid, muc);
			} catch (Exception e) {
				// A failed lookup is logged and nothing is cached, so the next call tries again.
				Log.error(Constants.LOG_TAG, e.getMessage(), e);
			}
		}
		return muc;
	}

	public void putGroupChat(String groupid, MultiUserChat muc) {
		// Replaces any chat already cached for this id. The map rejects a null id or chat.
		mGroupChats.put(groupid, muc);
	}
}
