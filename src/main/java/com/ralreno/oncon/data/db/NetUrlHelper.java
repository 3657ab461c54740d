package com.ralreno.oncon.data.db;

import android.database.Cursor;

import java.util.HashMap;

/**
 * 服务器地址配置（公共库 net_url 表，名称-地址）
 */
public class NetUrlHelper extends BaseHelper {
    private static final String TABLE = "net_url";

    public NetUrlHelper() {
        // An empty username selects the shared database the class comment names, not a per-user
        // one.
        super("");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (name TEXT PRIMARY KEY, url TEXT)");
    }

    public void save(String name, String url) {
        // name is the primary key, so saving an existing name overwrites its url.
        db.execSQL("INSERT OR REPLACE INTO " + TABLE + " (name, url) VALUES (?, ?)", new Object[]{name, url});
    }

    public HashMap<String, String> findAll() {
        HashMap<String, String> map = new HashMap<String, String>();
        Cursor c = db.rawQuery("SELECT name, url FROM " + TABLE, null);
        try {
            while (c.moveToNext()) {
                // Names are unique, so no map entry is overwritten.
                map.put(c.getString(0), c.getString(1));
            }
        } finally {
            c.close();
        }
        return map;
    }
}
