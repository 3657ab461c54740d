package com.ralreno.oncon.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralreno.oncon.application.MyApplication;

import java.util.HashMap;

/**
 * 数据库管理：每个账号一个数据库文件（空账号名为公共库），打开后缓存，close 时全部关闭。
 */
public class DatabaseMan {
    private static DatabaseMan instance;

    private final Context context;
    private final HashMap<String, SQLiteDatabase> dbs = new HashMap<String, SQLiteDatabase>();

    private DatabaseMan(Context context) {
        this.context = context;
    }

    public static synchronized DatabaseMan getInstance() {
        if (instance == null) {
            // Uses the application instance, so callers need no Context.
            instance = new DatabaseMan(MyApplication.getApplicationInstance());
        }
        return instance;
    }

    public synchronized SQLiteDatabase getDB(String username) {
        // A null or empty username opens the shared oncon.db. Any other name opens a separate file
        // for that account.
        String name = username == null || username.length() == 0 ? "oncon.db" : "oncon_" + username + ".db";
        SQLiteDatabase db = dbs.get(name);
        // A handle that was closed elsewhere is reopened and replaces the cached one.
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
            dbs.put(name, db);
        }
        return db;
    }

    public synchronized void close() {
        // Helpers made earlier keep the handle closed here. Only helpers built afterwards get an
        // open one.
        for (SQLiteDatabase db : dbs.values()) {
            db.close();
        }
        dbs.clear();
    }
}
