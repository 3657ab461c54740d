package com.ralreno.oncon.data.db;

import com.ralreno.oncon.data.TopContactData;

import java.util.ArrayList;

/**
 * 常用联系人（top_contact 表），按保存时的顺序分页读取
 */
public class TopContactHelper extends BaseHelper {
    private static final String TABLE = "top_contact";

    public TopContactHelper(String username) {
        super(username);
        createTable(db, TABLE, TopContactData.class);
    }

    /** 保存列表，upd_time 记为保存时刻（毫秒） */
    public void add(ArrayList<TopContactData> list) {
        // One timestamp for the whole batch, so every row saved here shares the same upd_time.
        String now = String.valueOf(System.currentTimeMillis());
        // Either the whole list is saved or none of it.
        db.beginTransaction();
        try {
            for (TopContactData data : list) {
                // Sets upd_time on the caller's objects as well.
                data.upd_time = now;
                insert(db, TABLE, toValues(data));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 第一条记录，表为空时为 null */
    public TopContactData find() {
        return queryOne(TopContactData.class, "SELECT * FROM " + TABLE + " ORDER BY _id LIMIT 1");
    }

    /** 第 pageIndex 页（从 1 起） */
    public ArrayList<TopContactData> findDataByLimit(int pageSize, int pageIndex) {
        // pageIndex starts at 1: pageSize 20 and pageIndex 3 give OFFSET 40, rows 41 to 60.
        return query(TopContactData.class, "SELECT * FROM " + TABLE + " ORDER BY _id LIMIT ? OFFSET ?",
                String.valueOf(pageSize), String.valueOf((pageIndex - 1) * pageSize));
    }

    public void delAll() {
        db.delete(TABLE, null, null);
    }
}
