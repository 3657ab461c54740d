package com.ralreno.oncon.data.db;

import android.content.ContentValues;

import com.ralreno.oncon.data.CurrentData;

import java.util.ArrayList;

/**
 * 最近联系的企业成员（current 表）
 */
public class CurrentHelper extends BaseHelper {
    private static final String TABLE = "current";
    /**
     * A recent contact is identified by enterprise plus employee id. isExist, updateLt and del all
     * use this key.
     */
    private static final String KEY = "enter_code = ? AND empid = ?";

    public CurrentHelper(String username) {
        super(username);
        createTable(db, TABLE, CurrentData.class);
    }

    /** 最近的在前，没有记录时为 null */
    public ArrayList<CurrentData> findAll() {
        return orNull(query(CurrentData.class, "SELECT * FROM " + TABLE + " ORDER BY last_time DESC"));
    }

    public boolean isExist(CurrentData data) {
        // Selects the constant 1, so a row whose columns are all NULL still counts as found.
        return queryString("SELECT 1 FROM " + TABLE + " WHERE " + KEY, data.enter_code, data.empid) != null;
    }

    public void add(CurrentData data) {
        // No existence check. Adding the same member twice creates two rows.
        insert(db, TABLE, toValues(data));
    }

    /** 更新最近联系时间 */
    public void updateLt(CurrentData data) {
        ContentValues v = new ContentValues();
        v.put("last_time", data.last_time);
        update(db, TABLE, v, KEY, data.enter_code, data.empid);
    }

    public void del(CurrentData data) {
        db.delete(TABLE, KEY, new String[]{data.enter_code, data.empid});
    }
}
