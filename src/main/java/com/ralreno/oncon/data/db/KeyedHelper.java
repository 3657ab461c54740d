package com.ralreno.oncon.data.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * 以一个字符串字段为主键、整表可由服务器列表替换的表
 */
abstract class KeyedHelper<T> extends BaseHelper {
    final String table;
    /**
     * Column that upd and delById match on.
     */
    final String key;
    final Class<T> cls;

    KeyedHelper(String username, String table, Class<T> cls, String key) {
        super(username);
        this.table = table;
        this.cls = cls;
        this.key = key;
        // Creates the table here, so a subclass can query right after construction.
        createTable(db, table, cls);
    }

    /** 用服务器返回的列表替换整表 */
    public void init(List list) {
        // The delete and all inserts share one transaction. If any insert fails, the old rows
        // stay.
        db.beginTransaction();
        try {
            db.delete(table, null, null);
            for (Object o : list) {
                insert(db, table, toValues(o));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void add(T data) {
        insert(db, table, toValues(data));
    }

    public void upd(T data) {
        ContentValues v = toValues(data);
        // The key value comes from the same ContentValues, so the row matched is the one with
        // data's own key.
        update(db, table, v, key + " = ?", v.getAsString(key));
    }

    public void delById(String id) {
        db.delete(table, key + " = ?", new String[]{id});
    }

    public ArrayList<T> findAll() {
        return query(cls, "SELECT * FROM " + table + " ORDER BY _id");
    }

    /** 名称或号码含 keyword 的记录 */
    ArrayList<T> findLike(String nameColumn, String keyword) {
        // % and _ in keyword are not escaped and act as wildcards.
        String like = "%" + keyword + "%";
        // nameColumn is put into the SQL as it is. The table must also have a mobile column.
        return query(cls, "SELECT * FROM " + table + " WHERE " + nameColumn + " LIKE ? OR mobile LIKE ? ORDER BY _id",
                like, like);
    }
}
