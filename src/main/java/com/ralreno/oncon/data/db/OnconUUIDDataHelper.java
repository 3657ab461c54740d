package com.ralreno.oncon.data.db;

import android.content.ContentValues;

/**
 * onconUUID 与手机号的对应（oncon_uuid 表）
 */
public class OnconUUIDDataHelper extends BaseHelper {
    private static final String TABLE = "oncon_uuid";

    public OnconUUIDDataHelper(String username) {
        super(username);
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (uuid TEXT PRIMARY KEY, mobile TEXT)");
    }

    public String findMobileByUUID(String uuid) {
        return queryString("SELECT mobile FROM " + TABLE + " WHERE uuid = ?", uuid);
    }

    public void addData(String uuid, String mobile) {
        ContentValues v = new ContentValues();
        v.put("uuid", uuid);
        v.put("mobile", mobile);
        // replace() keeps one mobile per uuid; adding a known uuid again overwrites its mobile.
        db.replace(TABLE, null, v);
    }
}
