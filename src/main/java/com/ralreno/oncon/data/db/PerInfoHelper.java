package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.content.Context;

import com.ralreno.oncon.data.PersonInfoData;

/**
 * 联系人个人信息及标签（per_info 表）
 */
public class PerInfoHelper extends BaseHelper {
    private static final String TABLE = "per_info";

    public PerInfoHelper(Context context, String username) {
        super(username);
        // tags is added as an extra column next to the PersonInfoData fields.
        createTable(db, TABLE, PersonInfoData.class, "tags TEXT");
    }

    public boolean findPerExist(String mobile) {
        // Any row for the mobile counts; SELECT 1 reads no columns.
        return queryString("SELECT 1 FROM " + TABLE + " WHERE mobile = ?", mobile) != null;
    }

    public PersonInfoData mobileFindPerson(String mobile) {
        return queryOne(PersonInfoData.class, "SELECT * FROM " + TABLE + " WHERE mobile = ?", mobile);
    }

    public void add(String mobile, String tags, String name) {
        ContentValues v = new ContentValues();
        v.put("mobile", mobile);
        v.put("tags", tags);
        v.put("name", name);
        insert(db, TABLE, v);
    }

    public void updateTagsFromMobile(String mobile, String tags) {
        ContentValues v = new ContentValues();
        v.put("tags", tags);
        // Updates every row with this mobile; if there is none, nothing is written and no row is
        // added.
        update(db, TABLE, v, "mobile = ?", mobile);
    }
}
