package com.ralreno.oncon.data.db;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.data.MyCollData;

import java.util.ArrayList;

/**
 * 我的收藏（my_coll 表），收藏的消息按收藏时间倒序
 */
public class MyCollHelper extends BaseHelper {
    private static final String TABLE = "my_coll";

    public MyCollHelper(String username) {
        super(username);
        createTable(db, TABLE, MyCollData.class);
    }

    public ArrayList<MyCollData> queryAllMessageOfThread() {
        // collTime is stored as text, so it is cast to sort numerically; a text sort would put
        // "999" after "1000".
        return query(MyCollData.class, "SELECT * FROM " + TABLE + " ORDER BY CAST(collTime AS INTEGER) DESC");
    }

    /** 收藏一条消息；来自群聊时记下群名 */
    public void insertMessage(String groupName, boolean fromGroup, SIXmppMessage msg) {
        MyCollData data = new MyCollData();
        data.id = msg.id;
        data.from = msg.from;
        // Messages not from a group store "" rather than null as the group name.
        data.groupName = fromGroup ? groupName : "";
        data.textContent = msg.textContent;
        data.time = String.valueOf(msg.time);
        data.collTime = String.valueOf(System.currentTimeMillis());
        data.imagePath = msg.imagePath;
        data.imageFileId = msg.imageFileId;
        data.voicePath = msg.audioPath;
        data.voiceFileId = msg.audioFileId;
        // Stored as the enum's ordinal, so reordering that enum's constants changes what saved
        // rows mean.
        data.contentType = String.valueOf(msg.contentType.ordinal());
        insert(db, TABLE, toValues(data));
    }

    public void deleteMessage(String id) {
        db.delete(TABLE, "id = ?", new String[]{id});
    }

    public void deleteAllMessage() {
        db.delete(TABLE, null, null);
    }
}
