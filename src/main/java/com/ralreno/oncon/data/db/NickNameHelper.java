package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 号码的昵称缓存（nickname 表），记下保存时刻
 */
public class NickNameHelper extends BaseHelper {
    private static final String TABLE = "nickname";

    public NickNameHelper(String username) {
        super(username);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (mobile TEXT PRIMARY KEY, nickname TEXT, upd_time INTEGER)");
    }

    public void add(String mobile, String nickname) {
        ContentValues v = new ContentValues();
        v.put("mobile", mobile);
        v.put("nickname", nickname);
        v.put("upd_time", System.currentTimeMillis());
        // replace() keeps one row per mobile; a later add overwrites the nickname and refreshes
        // upd_time.
        db.replace(TABLE, null, v);
    }

    /** {昵称, 保存时刻(毫秒)}，无记录时均为 "" */
    public String[] find(String mobile) {
        // No row gives {"", ""}; a stored null nickname still comes back as null.
        String[] result = {"", ""};
        Cursor c = db.rawQuery("SELECT nickname, upd_time FROM " + TABLE + " WHERE mobile = ?", new String[]{mobile});
        try {
            if (c.moveToFirst()) {
                result[0] = c.getString(0);
                // upd_time is an INTEGER column read back as its decimal string.
                result[1] = c.getString(1);
            }
        } finally {
            c.close();
        }
        return result;
    }
}
