package com.ralreno.oncon.data.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.PersonAppCategoryData;
import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.data.PersonAppNotiData;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BlogItem;

/**
 * 我的应用：应用（my_app）、分类（app_category）、应用通知数（app_noti）、朋友圈通知（fc_noti）
 */
public class MyAppHelper extends BaseHelper {
    private static final String APP = "my_app";
    private static final String CATEGORY = "app_category";
    private static final String NOTI = "app_noti";
    private static final String FC_NOTI = "fc_noti";

    public MyAppHelper(String username) {
        super(username);
        // user_key is not a PersonAppData field. It is only set in ContentValues and only used to
        // filter.
        createTable(db, APP, PersonAppData.class, "user_key TEXT");
        createTable(db, CATEGORY, PersonAppCategoryData.class);
        createTable(db, NOTI, PersonAppNotiData.class);
        // noti_id and is_read are not BlogItem fields. findFcNoti reads noti_id directly from the
        // cursor.
        createTable(db, FC_NOTI, BlogItem.class, "noti_id TEXT", "is_read INTEGER");
    }

    /** 以服务器返回的分类（含其应用）替换本地；mode 非 0 时在原有数据后追加 */
    public void addCategorysAndApps(ArrayList<PersonAppCategoryData> categories, int mode) {
        db.beginTransaction();
        try {
            // mode 0 clears categories and apps in the same transaction as the inserts. Any other
            // mode appends without removing duplicates.
            if (mode == 0) {
                db.delete(CATEGORY, null, null);
                db.delete(APP, null, null);
            }
            for (PersonAppCategoryData category : categories) {
                insert(db, CATEGORY, toValues(category));
                for (int i = 0; category.list != null && i < category.list.size(); i++) {
                    // Listed per enterprise and employee (findAllPersonApp); the reply has just stored the employee id.
                    ContentValues v = toValues(category.list.get(i));
                    v.put("user_key", MyApplication.getApplicationInstance().preferences.getEmpId());
                    insert(db, APP, v);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** 各分类及其应用 */
    public ArrayList<PersonAppCategoryData> findAllviewListCategory() {
        ArrayList<PersonAppCategoryData> list = query(PersonAppCategoryData.class, "SELECT * FROM " + CATEGORY + " ORDER BY _id");
        for (PersonAppCategoryData category : list) {
            // One query per category. Apps are matched to a category by categoryId.
            category.list = query(PersonAppData.class, "SELECT * FROM " + APP + " WHERE categoryId = ? ORDER BY _id",
                    category.categoryId);
        }
        return list;
    }

    public void addApp(String enterCode, String userKey, PersonAppData data) {
        // Removing first keeps one row per enterprise and app id.
        delApp(enterCode, data.app_id);
        ContentValues v = toValues(data);
        // Put after toValues, so these values replace any enter_code or user_key the data carries.
        v.put("enter_code", enterCode);
        v.put("user_key", userKey);
        insert(db, APP, v);
    }

    public void delApp(String enterCode, String appId) {
        db.delete(APP, "enter_code = ? AND app_id = ?", new String[]{enterCode, appId});
    }

    public PersonAppData findApp(String appId) {
        // Searches across all enterprises and users, and returns the first row read.
        return queryOne(PersonAppData.class, "SELECT * FROM " + APP + " WHERE app_id = ?", appId);
    }

    public ArrayList<PersonAppData> findAllPersonApp(String enterCode, String userKey) {
        return query(PersonAppData.class, "SELECT * FROM " + APP
                + " WHERE enter_code = ? AND user_key = ? ORDER BY CAST(priority AS INTEGER)", enterCode, userKey);
    }

    /** 一级分类为 class1Code 的应用 */
    public ArrayList<PersonAppData> findAllAppByCategoryId(String enterCode, String userKey, String class1Code) {
        return query(PersonAppData.class, "SELECT * FROM " + APP + " WHERE enter_code = ? AND user_key = ?"
                + " AND app_class1_code = ? ORDER BY CAST(priority AS INTEGER)", enterCode, userKey, class1Code);
    }

    public void addAppNoti(String appId, String count) {
        // Keeps one count per appId. The count is stored as the text given.
        delAppNoti(appId);
        PersonAppNotiData noti = new PersonAppNotiData();
        noti.appId = appId;
        noti.count = count;
        insert(db, NOTI, toValues(noti));
    }

    public void delAppNoti(String appId) {
        db.delete(NOTI, "appId = ?", new String[]{appId});
    }

    public HashMap<String, PersonAppNotiData> getAppNoti() {
        HashMap<String, PersonAppNotiData> map = new HashMap<String, PersonAppNotiData>();
        for (PersonAppNotiData noti : query(PersonAppNotiData.class, "SELECT * FROM " + NOTI)) {
            map.put(noti.appId, noti);
        }
        return map;
    }

    /** 新增或更新一条朋友圈通知（未读） */
    public void addOrUpdateFcNoti(String id, BlogItem item) {
        // Replaces any row with this noti_id. Adding it again marks it unread and gives it a new,
        // highest _id.
        db.delete(FC_NOTI, "noti_id = ?", new String[]{id});
        ContentValues v = toValues(item);
        v.put("noti_id", id);
        v.put("is_read", 0);
        insert(db, FC_NOTI, v);
    }

    private HashMap<String, BlogItem> findFcNoti(int read) {
        HashMap<String, BlogItem> map = new HashMap<String, BlogItem>();
        // read is bound as "0" or "1". is_read has INTEGER affinity, so SQLite compares it as a
        // number.
        Cursor c = db.rawQuery("SELECT * FROM " + FC_NOTI + " WHERE is_read = ?", new String[]{String.valueOf(read)});
        try {
            while (c.moveToNext()) {
                // Keyed by noti_id. A duplicate noti_id keeps the last row read.
                map.put(c.getString(c.getColumnIndexOrThrow("noti_id")), fill(c, new BlogItem()));
            }
        } finally {
            c.close();
        }
        return map;
    }

    public HashMap<String, BlogItem> getAll_NoReadFcNoti() {
        return findFcNoti(0);
    }

    public HashMap<String, BlogItem> getAll_ReadFcNoti() {
        return findFcNoti(1);
    }

    /** 最近一条未读通知，没有时为 null */
    public BlogItem getNew_NoReadFcNoti() {
        // The highest _id is the row inserted most recently.
        return queryOne(BlogItem.class, "SELECT * FROM " + FC_NOTI + " WHERE is_read = 0 ORDER BY _id DESC LIMIT 1");
    }

    /** 朋友圈通知全部标为已读 */
    public void updateRead() {
        ContentValues v = new ContentValues();
        v.put("is_read", 1);
        // A null where marks every notification as read.
        update(db, FC_NOTI, v, null);
    }

    public void clearAllFcNoti() {
        db.delete(FC_NOTI, null, null);
    }
}
