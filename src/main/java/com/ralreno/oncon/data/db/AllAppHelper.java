package com.ralreno.oncon.data.db;

import android.content.ContentValues;

import com.ralreno.oncon.data.AppClassData;
import com.ralreno.oncon.data.PersonAppData;

/**
 * 应用中心的应用分类（app_class 表）与应用安装状态（all_app 表）
 */
public class AllAppHelper extends BaseHelper {
    public AllAppHelper(String username) {
        super(username);
        createTable(db, "app_class", AppClassData.class);
        // Both tables are created from the fields of their data classes.
        createTable(db, "all_app", PersonAppData.class);
    }

    public void delAppClass() {
        // Clears every row of app_class. all_app is untouched.
        db.delete("app_class", null, null);
    }

    public void addAppClass(AppClassData data) {
        insert(db, "app_class", toValues(data));
    }

    /** 更新应用的安装状态 */
    public void updAppStatus(PersonAppData app) {
        ContentValues v = new ContentValues();
        v.put("install_status", app.install_status);
        // Only install_status changes. Rows are matched by exact app_id.
        update(db, "all_app", v, "app_id = ?", app.app_id);
    }
}
