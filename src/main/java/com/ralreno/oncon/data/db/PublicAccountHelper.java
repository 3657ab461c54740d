package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PublicAccountData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 已关注的公众号（public_account 表），菜单序列化后存在 menus 列
 */
public class PublicAccountHelper extends BaseHelper {
    static final String TABLE = "public_account";
    /**
     * Per-instance table so the package-private constructor can run the same code on another
     * table; the static add always uses TABLE.
     */
    final String table;

    public PublicAccountHelper(String username) {
        this(username, TABLE);
    }

    PublicAccountHelper(String username, String table) {
        super(username);
        this.table = table;
        // menus is an extra BLOB column holding the Java-serialized menu list.
        createTable(db, table, PublicAccountData.class, "menus BLOB");
    }

    /**
     * MenuData and the list must be serializable or writeObject fails, rethrown as
     * IllegalStateException. A null list is still written, so the column is non-null and reads
     * back as null.
     */
    static ContentValues values(PublicAccountData data) {
        ContentValues v = toValues(data);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(out);
            oos.writeObject(data.menus);
            oos.close();
            v.put("menus", out.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return v;
    }

    @SuppressWarnings("unchecked")
    ArrayList<PublicAccountData> select(String where, String... args) {
        ArrayList<PublicAccountData> list = new ArrayList<PublicAccountData>();
        Cursor c = db.rawQuery("SELECT * FROM " + table + where, args);
        try {
            while (c.moveToNext()) {
                PublicAccountData data = fill(c, new PublicAccountData());
                // A NULL menus column leaves data.menus as fill() left it.
                byte[] menus = c.getBlob(c.getColumnIndexOrThrow("menus"));
                if (menus != null) {
                    // Stored blobs depend on MenuData's serialized form; a blob that no longer
                    // reads aborts the whole query.
                    data.menus = (ArrayList<MenuData>) new ObjectInputStream(new ByteArrayInputStream(menus)).readObject();
                }
                list.add(data);
            }
        } catch (Exception e) {
            // Any failure, including in fill(), ends the query with IllegalStateException and no
            // partial list.
            throw new IllegalStateException(e);
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * For a caller with its own database handle: the table is created first because that database
     * may not have it yet.
     */
    public static void add(SQLiteDatabase db, PublicAccountData data) {
        createTable(db, TABLE, PublicAccountData.class, "menus BLOB");
        insert(db, TABLE, values(data));
    }

    public void add(PublicAccountData data) {
        insert(db, table, values(data));
    }

    /**
     * One insert per item with no transaction; a failure partway keeps the earlier rows.
     */
    public void add(List<PublicAccountData> datas) {
        for (PublicAccountData data : datas) {
            add(data);
        }
    }

    public void upd(PublicAccountData data) {
        update(db, table, values(data), "id = ?", data.id);
    }

    /** 只更新模式、自动回复与菜单状态 */
    public void updModel(PublicAccountData data) {
        ContentValues v = new ContentValues();
        v.put("model", data.model);
        v.put("auto_reply_status", data.auto_reply_status);
        v.put("menu_status", data.menu_status);
        // upd_time is written with the status fields so the row shows when it changed.
        v.put("upd_time", data.upd_time);
        update(db, table, v, "id = ?", data.id);
    }

    /** 只更新菜单 */
    public void updMenu(PublicAccountData data) {
        // values() is used only to get the serialized menus bytes; no other column is written.
        ContentValues v = values(data);
        ContentValues menus = new ContentValues();
        menus.put("menus", v.getAsByteArray("menus"));
        menus.put("upd_time", data.upd_time);
        update(db, table, menus, "id = ?", data.id);
    }

    /**
     * One delete per item; ids with no row are ignored.
     */
    public void del(ArrayList<PublicAccountData> datas) {
        for (PublicAccountData data : datas) {
            db.delete(table, "id = ?", new String[]{data.id});
        }
    }

    public void delAll() {
        db.delete(table, null, null);
    }

    public ArrayList<PublicAccountData> findAll() {
        // Ordered by _id, not by the account id.
        return select(" ORDER BY _id");
    }

    /** 按搜索关键字找: 帐号或名称含关键字 */
    public ArrayList<PublicAccountData> findLists(String keyword) {
        // % and _ in the keyword act as LIKE wildcards, and SQLite's LIKE ignores ASCII case.
        return select(" WHERE id LIKE ? OR name LIKE ? ORDER BY _id", "%" + keyword + "%", "%" + keyword + "%");
    }

    public PublicAccountData find(String id) {
        ArrayList<PublicAccountData> list = select(" WHERE id = ?", id);
        // null when no row matches; if several share the id, the first returned wins.
        return list.isEmpty() ? null : list.get(0);
    }
}
