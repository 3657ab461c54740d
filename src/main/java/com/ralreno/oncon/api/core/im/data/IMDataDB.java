package com.ralreno.oncon.api.core.im.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppP2PInfo;
import com.ralreno.oncon.api.SIXmppThreadInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * IM本地库: 每个帐号一个SQLite库, 保存消息、会话、群与单聊设置
 */
public class IMDataDB {

	public static final String FILE_TEMP_DIC = SIXmppMessage.FILE_TEMP_DIC;

	private static final String T_MSG = "im_message";
	private static final String T_THREAD = "im_thread";
	private static final String T_GROUP = "im_group";
	private static final String T_P2P = "im_p2p";
	/**
	 * The only columns groupSetMoreAttributes may write. The key is used as a column name, so this
	 * list bounds it.
	 */
	private static final String[] GROUP_ATTRS = { "save", "push", "tone", "top" };

	/**
	 * One instance serves one account's database at a time. open switches accounts.
	 */
	private static IMDataDB instance;

	private SQLiteOpenHelper mHelper;
	private String mUsername;

	public static synchronized IMDataDB getInstance() {
		if (instance == null) {
			instance = new IMDataDB();
		}
		return instance;
	}

	/**
	 * 打开帐号对应的库, 已打开同一帐号时不重复打开
	 */
	public synchronized void open(Context context, String username) {
		// Reopening the same account is a no-op. An empty username returns before close, so the
		// current account stays open.
		if (TextUtils.isEmpty(username) || (mHelper != null && username.equals(mUsername))) {
			return;
		}
		// Releases the previous account's helper before switching.
		close();
		mUsername = username;
		// One file per account, e.g. "1001" gives "im_1001.db". Version stays 1 and onUpgrade is
		// empty, so a changed schema reaches only newly created files.
		mHelper = new SQLiteOpenHelper(context.getApplicationContext(), "im_" + username + ".db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Primary key (thread, id): the same id in two threads gives two rows.
				// CONFLICT_REPLACE overwrites the same pair.
				db.execSQL("CREATE TABLE " + T_MSG + " (thread TEXT, id TEXT, sender TEXT, receiver TEXT,"
						+ " nickname TEXT, time INTEGER, content TEXT, content_type INTEGER, status INTEGER,"
						+ " source_type INTEGER, chat_type INTEGER, urge_status INTEGER, image_path TEXT,"
						+ " image_file_id TEXT, thumbnail_file_id TEXT, audio_path TEXT, audio_file_id TEXT,"
						+ " snap_time INTEGER, new_msg_flag TEXT, PRIMARY KEY (thread, id))");
				db.execSQL("CREATE TABLE " + T_THREAD + " (username TEXT PRIMARY KEY, nickname TEXT,"
						+ " type INTEGER, newmsgcount INTEGER, at_status INTEGER, intercom_count INTEGER,"
						+ " intercom_members TEXT)");
				db.execSQL("CREATE TABLE " + T_GROUP + " (groupid TEXT PRIMARY KEY, name TEXT, save TEXT,"
						+ " push TEXT, tone TEXT, top TEXT, creator TEXT, roomtype TEXT, owners TEXT,"
						+ " members TEXT, thdappid TEXT, thdroomid TEXT, dep_id TEXT, wspace_url TEXT,"
						+ " mspace_url TEXT, wspaceUrl TEXT, mspaceUrl TEXT)");
				db.execSQL("CREATE TABLE " + T_P2P + " (onconid TEXT PRIMARY KEY, top TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public synchronized void close() {
		if (mHelper != null) {
			mHelper.close();
		}
		mHelper = null;
		mUsername = null;
	}

	/**
	 * Null while no account is open. Every caller then does nothing or returns an empty result.
	 */
	private synchronized SQLiteDatabase db() {
		return mHelper == null ? null : mHelper.getWritableDatabase();
	}

	private static String str(Cursor c, String col) {
		return c.getString(c.getColumnIndexOrThrow(col));
	}

	private static int num(Cursor c, String col) {
		return c.getInt(c.getColumnIndexOrThrow(col));
	}

	private interface Row<T> {
		T read(Cursor c);
	}

	/**
	 * Returns an empty list, never null, when no account is open. The cursor is closed even if a
	 * row reader throws.
	 */
	private <T> ArrayList<T> query(String table, String selection, String[] args, String order, String limit,
			Row<T> row) {
		ArrayList<T> list = new ArrayList<T>();
		SQLiteDatabase db = db();
		if (db == null) {
			return list;
		}
		Cursor c = db.query(table, null, selection, args, null, null, order, limit);
		try {
			while (c.moveToNext()) {
				list.add(row.read(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static final Row<SIXmppMessage> MESSAGE = new Row<SIXmppMessage>() {
		@Override
		public SIXmppMessage read(Cursor c) {
			return toMessage(c);
		}
	};

	private static final Row<SIXmppThreadInfo> THREAD = new Row<SIXmppThreadInfo>() {
		@Override
		public SIXmppThreadInfo read(Cursor c) {
			return toThread(c);
		}
	};

	private static final Row<SIXmppGroupInfo> GROUP = new Row<SIXmppGroupInfo>() {
		@Override
		public SIXmppGroupInfo read(Cursor c) {
			return toGroup(c);
		}
	};

	private static final Row<SIXmppP2PInfo> P2P = new Row<SIXmppP2PInfo>() {
		@Override
		public SIXmppP2PInfo read(Cursor c) {
			SIXmppP2PInfo p = new SIXmppP2PInfo();
			p.onconid = str(c, "onconid");
			p.top = str(c, "top");
			return p;
		}
	};

	// ---------------- 消息 ----------------

	private static ContentValues toValues(String thread, SIXmppMessage m) {
		ContentValues v = new ContentValues();
		v.put("thread", thread);
		v.put("id", m.id);
		v.put("sender", m.from);
		v.put("receiver", m.to);
		v.put("nickname", m.nickname);
		v.put("time", m.time);
		v.put("content", m.textContent);
		v.put("content_type", m.contentType.ordinal());
		v.put("status", m.status.ordinal());
		v.put("source_type", m.sourceType.ordinal());
		v.put("chat_type", m.chatType.ordinal());
		v.put("urge_status", m.urgestatus.ordinal());
		v.put("image_path", m.imagePath);
		v.put("image_file_id", m.imageFileId);
		v.put("thumbnail_file_id", m.thumbnailFileId);
		v.put("audio_path", m.audioPath);
		v.put("audio_file_id", m.audioFileId);
		v.put("snap_time", m.snapTime);
		v.put("new_msg_flag", m.newMsgFlag);
		return v;
	}

	private static SIXmppMessage toMessage(Cursor c) {
		SIXmppMessage m = new SIXmppMessage();
		m.id = str(c, "id");
		m.from = str(c, "sender");
		m.to = str(c, "receiver");
		m.nickname = str(c, "nickname");
		m.time = c.getLong(c.getColumnIndexOrThrow("time"));
		m.time4show = m.time;
		m.textContent = str(c, "content");
		// An ordinal outside the current enum makes values()[...] throw
		// ArrayIndexOutOfBoundsException.
		m.contentType = SIXmppMessage.ContentType.values()[num(c, "content_type")];
		m.status = SIXmppMessage.SendStatus.values()[num(c, "status")];
		m.sourceType = SIXmppMessage.SourceType.values()[num(c, "source_type")];
		m.chatType = SIXmppThreadInfo.Type.values()[num(c, "chat_type")];
		m.urgestatus = SIXmppMessage.UrgeStatus.values()[num(c, "urge_status")];
		m.imagePath = str(c, "image_path");
		m.imageFileId = str(c, "image_file_id");
		m.thumbnailFileId = str(c, "thumbnail_file_id");
		m.audioPath = str(c, "audio_path");
		m.audioFileId = str(c, "audio_file_id");
		m.snapTime = num(c, "snap_time");
		m.newMsgFlag = str(c, "new_msg_flag");
		return m;
	}

	/**
	 * 保存一条消息并更新所在会话(收到的未读消息计入未读数)
	 */
	public void insertMessage(String thread, SIXmppMessage message, String nickname, SIXmppThreadInfo.Type type) {
		SQLiteDatabase db = db();
		if (db == null || !message.needDB) {
			return;
		}
		db.insertWithOnConflict(T_MSG, null, toValues(thread, message), SQLiteDatabase.CONFLICT_REPLACE);
		SIXmppThreadInfo info = queryThread(thread);
		ContentValues v = new ContentValues();
		v.put("username", thread);
		// An empty nickname keeps the one already stored for the thread.
		v.put("nickname", TextUtils.isEmpty(nickname) && info != null ? info.nickname : nickname);
		v.put("type", type.ordinal());
		// REPLACE rewrites the whole thread row, so at/intercom values are copied from the old
		// row. Without that they would reset to defaults.
		int unread = info == null ? 0 : info.newmsgcount;
		// Only received messages flagged "1" add to the unread count.
		if (message.sourceType == SIXmppMessage.SourceType.RECEIVE_MESSAGE && "1".equals(message.newMsgFlag)) {
			unread++;
		}
		v.put("newmsgcount", unread);
		v.put("at_status", info == null ? 0 : info.atStatus);
		v.put("intercom_count", info == null ? 0 : info.intercomCount);
		v.put("intercom_members", info == null ? "" : TextUtils.join(",", info.intercomMembers));
		db.insertWithOnConflict(T_THREAD, null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void updateMessage(String thread, SIXmppMessage message) {
		SQLiteDatabase db = db();
		if (db != null) {
			db.update(T_MSG, toValues(thread, message), "thread=? AND id=?", new String[] { thread, message.id });
		}
	}

	/**
	 * The value is stored as text. SQLite's INTEGER affinity turns numeric text such as "2" back
	 * into an integer.
	 */
	private void updateMessageColumn(String thread, String id, String column, Object value) {
		SQLiteDatabase db = db();
		if (db != null) {
			ContentValues v = new ContentValues();
			v.put(column, String.valueOf(value));
			db.update(T_MSG, v, "thread=? AND id=?", new String[] { thread, id });
		}
	}

	public void updateMessageContent(String thread, String id, String content) {
		updateMessageColumn(thread, id, "content", content);
	}

	public void updateMessageStatusError(String thread, String id) {
		updateMessageColumn(thread, id, "status", SIXmppMessage.SendStatus.STATUS_ERROR.ordinal());
	}

	/**
	 * 把会话的某条消息重新标为未读, 会话至少有一条未读
	 */
	public void updateMessageStatusUnReaded(String thread, SIXmppMessage message, SIXmppThreadInfo.Type type) {
		SQLiteDatabase db = db();
		if (db == null) {
			return;
		}
		if (message != null) {
			updateMessageColumn(thread, message.id, "new_msg_flag", "1");
		}
		// MAX only lifts 0 to 1 and keeps a higher count. A thread with no row is left unchanged.
		db.execSQL("UPDATE " + T_THREAD + " SET newmsgcount=MAX(newmsgcount,1), type=? WHERE username=?",
				new Object[] { type.ordinal(), thread });
	}

	/**
	 * 登录/注销时, 还在发送中的消息记为发送失败
	 */
	public void clearSendingMsg() {
		SQLiteDatabase db = db();
		if (db != null) {
			ContentValues v = new ContentValues();
			v.put("status", SIXmppMessage.SendStatus.STATUS_ERROR.ordinal());
			// Only outgoing rows still in STATUS_DRAFT become STATUS_ERROR. Received rows are
			// never touched.
			db.update(T_MSG, v, "status=? AND source_type=?", new String[] {
					"" + SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal(),
					"" + SIXmppMessage.SourceType.SEND_MESSAGE.ordinal() });
		}
	}

	public SIXmppMessage queryMessageOfThreadById(String thread, String id) {
		ArrayList<SIXmppMessage> list = query(T_MSG, "thread=? AND id=?", new String[] { thread, id }, null, null, MESSAGE);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 会话中最新的limit条消息, 按时间升序
	 */
	public ArrayList<SIXmppMessage> queryAllMessageOfThread(String thread, int limit) {
		// Takes the newest rows, then reverses them. With limit 20 of 100 messages, this returns
		// the 81st to 100th, oldest first.
		ArrayList<SIXmppMessage> list = query(T_MSG, "thread=?", new String[] { thread }, "time DESC", "" + limit, MESSAGE);
		Collections.reverse(list);
		return list;
	}

	public ArrayList<SIXmppMessage> queryMessagesByLimit(String thread, int start, int size, String order) {
		// SQLite reads "start,size" as offset,count: 40,20 gives rows 41 to 60. Any order other
		// than "desc" is ascending.
		return query(T_MSG, "thread=?", new String[] { thread },
				"desc".equalsIgnoreCase(order) ? "time DESC" : "time ASC", start + "," + size, MESSAGE);
	}

	public ArrayList<SIXmppMessage> queryAllImageMsgOfThread(String thread) {
		return query(T_MSG, "thread=? AND content_type=?", new String[] { thread,
				"" + SIXmppMessage.ContentType.TYPE_IMAGE.ordinal() }, "time ASC", null, MESSAGE);
	}

	public int queryMessageCount(String thread) {
		SQLiteDatabase db = db();
		if (db == null) {
			return 0;
		}
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + T_MSG + " WHERE thread=?", new String[] { thread });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	public void deleteMessage(String thread, String id) {
		SQLiteDatabase db = db();
		if (db != null) {
			db.delete(T_MSG, "thread=? AND id=?", new String[] { thread, id });
		}
	}

	/**
	 * 删除会话的消息; withThread为true时连同会话一起删除
	 */
	public void deleteMessagesOfThread(String thread, boolean withThread) {
		SQLiteDatabase db = db();
		if (db != null) {
			db.delete(T_MSG, "thread=?", new String[] { thread });
			if (withThread) {
				db.delete(T_THREAD, "username=?", new String[] { thread });
			}
		}
	}

	/**
	 * Also removes all threads. Group and single-chat settings stay.
	 */
	public void deleteAllMessages() {
		SQLiteDatabase db = db();
		if (db != null) {
			db.delete(T_MSG, null, null);
			db.delete(T_THREAD, null, null);
		}
	}

	public void deleteAllThreads() {
		SQLiteDatabase db = db();
		if (db != null) {
			db.delete(T_THREAD, null, null);
		}
	}

	/**
	 * 删除早于time(毫秒)的消息, 返回因此变空并被删除的会话
	 */
	public ArrayList<String> deleteMessagesBefore(long time) {
		ArrayList<String> emptied = new ArrayList<String>();
		SQLiteDatabase db = db();
		if (db == null) {
			return emptied;
		}
		db.delete(T_MSG, "time<?", new String[] { "" + time });
		for (SIXmppThreadInfo info : queryAllThreads()) {
			if (queryMessageCount(info.username) == 0) {
				db.delete(T_THREAD, "username=?", new String[] { info.username });
				emptied.add(info.username);
			}
		}
		return emptied;
	}

	// ---------------- 会话 ----------------

	private static SIXmppThreadInfo toThread(Cursor c) {
		SIXmppThreadInfo t = new SIXmppThreadInfo();
		t.username = str(c, "username");
		t.nickname = str(c, "nickname");
		t.type = SIXmppThreadInfo.Type.values()[num(c, "type")];
		t.newmsgcount = num(c, "newmsgcount");
		t.atStatus = num(c, "at_status");
		t.intercomCount = num(c, "intercom_count");
		String members = str(c, "intercom_members");
		// "" means no members. Skipping the split keeps the list empty instead of holding [""].
		if (!TextUtils.isEmpty(members)) {
			t.intercomMembers.addAll(Arrays.asList(members.split(",")));
		}
		return t;
	}

	public ArrayList<SIXmppThreadInfo> queryAllThreads() {
		return query(T_THREAD, null, null, null, null, THREAD);
	}

	public SIXmppThreadInfo queryThread(String username) {
		ArrayList<SIXmppThreadInfo> list = query(T_THREAD, "username=?", new String[] { username }, null, null, THREAD);
		return list.isEmpty() ? null : list.get(0);
	}

	public int queryAllThreadsMessageCount() {
		int count = 0;
		for (SIXmppThreadInfo info : queryAllThreads()) {
			count += info.newmsgcount;
		}
		return count;
	}

	/**
	 * 更新会话的对讲成员(逗号分隔), 返回更新后的会话
	 */
	public SIXmppThreadInfo updateIntercom(String username, String members) {
		SQLiteDatabase db = db();
		if (db == null) {
			return null;
		}
		ContentValues v = new ContentValues();
		v.put("intercom_members", members == null ? "" : members);
		v.put("intercom_count", TextUtils.isEmpty(members) ? 0 : members.split(",").length);
		db.update(T_THREAD, v, "username=?", new String[] { username });
		return queryThread(username);
	}

	/**
	 * The column name is not checked against the thread table.
	 */
	public void updateThreadColumn(String username, String column, int value) {
		SQLiteDatabase db = db();
		if (db != null) {
			ContentValues v = new ContentValues();
			v.put(column, value);
			db.update(T_THREAD, v, "username=?", new String[] { username });
		}
	}

	// ---------------- 群 ----------------

	private static ContentValues toValues(SIXmppGroupInfo g) {
		ContentValues v = new ContentValues();
		v.put("groupid", g.groupid);
		v.put("name", g.name);
		v.put("creator", g.creator);
		v.put("roomtype", g.getRoomtype4DB());
		v.put("thdappid", g.thdappid);
		v.put("thdroomid", g.thdroomid);
		v.put("dep_id", g.dep_id);
		v.put("wspace_url", g.wspace_url);
		v.put("mspace_url", g.mspace_url);
		v.put("wspaceUrl", g.wspaceUrl);
		v.put("mspaceUrl", g.mspaceUrl);
		return v;
	}

	private static SIXmppGroupInfo toGroup(Cursor c) {
		SIXmppGroupInfo g = new SIXmppGroupInfo();
		g.groupid = str(c, "groupid");
		g.name = str(c, "name");
		g.save = str(c, "save");
		g.push = str(c, "push");
		g.tone = str(c, "tone");
		g.top = str(c, "top");
		g.creator = str(c, "creator");
		g.setRoomtypeFromDB(str(c, "roomtype"));
		g.parseOwnerFromStr(str(c, "owners"));
		g.parseMemberFromStr(str(c, "members"));
		g.thdappid = str(c, "thdappid");
		g.thdroomid = str(c, "thdroomid");
		g.dep_id = str(c, "dep_id");
		g.wspace_url = str(c, "wspace_url");
		g.mspace_url = str(c, "mspace_url");
		g.wspaceUrl = str(c, "wspaceUrl");
		g.mspaceUrl = str(c, "mspaceUrl");
		return g;
	}

	public ArrayList<SIXmppGroupInfo> group_queryAll() {
		return query(T_GROUP, null, null, null, null, GROUP);
	}

	/**
	 * 保存到通讯录的群
	 */
	public ArrayList<SIXmppGroupInfo> group_querySaved() {
		return query(T_GROUP, "save=?", new String[] { "1" }, null, null, GROUP);
	}

	public SIXmppGroupInfo getGroupById(String groupid) {
		ArrayList<SIXmppGroupInfo> list = query(T_GROUP, "groupid=?", new String[] { groupid }, null, null, GROUP);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 插入或更新群的基本信息, 已有群的设置(save/push/tone/top)与成员不变
	 */
	public void insertOrUpdateGroupBaseInfo(SIXmppGroupInfo g) {
		SQLiteDatabase db = db();
		if (db == null) {
			return;
		}
		ContentValues v = toValues(g);
		// Update first. Zero rows means a new group, and only then are save/push/tone/top written.
		// owners/members are not in toValues.
		if (db.update(T_GROUP, v, "groupid=?", new String[] { g.groupid }) == 0) {
			v.put("save", g.save);
			v.put("push", g.push);
			v.put("tone", g.tone);
			v.put("top", g.top);
			db.insert(T_GROUP, null, v);
		}
	}

	/**
	 * 插入或更新群的基本信息与成员
	 */
	public void group_insertGroup(SIXmppGroupInfo g) {
		// Must run first so the row exists for the owners/members update below.
		insertOrUpdateGroupBaseInfo(g);
		SQLiteDatabase db = db();
		if (db != null) {
			ContentValues v = new ContentValues();
			v.put("owners", g.parseOwner2Str());
			v.put("members", g.parseMember2Str());
			db.update(T_GROUP, v, "groupid=?", new String[] { g.groupid });
		}
	}

	public void insertGroups(ArrayList<SIXmppGroupInfo> groups) {
		for (SIXmppGroupInfo g : groups) {
			group_insertGroup(g);
		}
	}

	public void group_deleteGroup(String groupid) {
		SQLiteDatabase db = db();
		if (db != null) {
			db.delete(T_GROUP, "groupid=?", new String[] { groupid });
		}
	}

	public void group_setNickname(String groupid, String name) {
		SQLiteDatabase db = db();
		if (db != null) {
			ContentValues v = new ContentValues();
			v.put("name", name);
			db.update(T_GROUP, v, "groupid=?", new String[] { groupid });
		}
	}

	/**
	 * 设置群的save/push/tone/top属性
	 */
	public boolean groupSetMoreAttributes(String groupid, String key, String value) {
		SQLiteDatabase db = db();
		// Returns false for keys outside GROUP_ATTRS and when no group row matches.
		if (db == null || !Arrays.asList(GROUP_ATTRS).contains(key)) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put(key, value);
		return db.update(T_GROUP, v, "groupid=?", new String[] { groupid }) > 0;
	}

	// ---------------- 单聊设置 ----------------

	public ArrayList<SIXmppP2PInfo> p2p_query_all() {
		return query(T_P2P, null, null, null, null, P2P);
	}

	public SIXmppP2PInfo p2p_query(String onconid) {
		ArrayList<SIXmppP2PInfo> list = query(T_P2P, "onconid=?", new String[] { onconid }, null, null, P2P);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 设置单聊属性(目前只有top)
	 */
	public boolean p2p_setAttributes(String onconid, String key, String value) {
		SQLiteDatabase db = db();
		if (db == null || !"top".equals(key)) {
			return false;
		}
		ContentValues v = new ContentValues();
		v.put("onconid", onconid);
		v.put("top", value);
		// REPLACE creates the row if absent. Returns false only when insert reports -1.
		return db.insertWithOnConflict(T_P2P, null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
	}
}
