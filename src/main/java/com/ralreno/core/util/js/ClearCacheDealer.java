package com.ralreno.core.util.js;

import android.content.Context;

import java.io.File;

/**
 * 清除网页缓存。getInstance 按类名加载定制的清理类，加载不到时用本类：删除网页数据库和缓存目录。
 */
public class ClearCacheDealer {
    public Context context;

    /**
     * Falls back to this class when the name cannot be loaded or instantiated, or when the loaded
     * class is not a ClearCacheDealer.
     */
    public static ClearCacheDealer getInstance(String className) {
        try {
            return (ClearCacheDealer) Class.forName(className).newInstance();
        } catch (Throwable e) {
            return new ClearCacheDealer();
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * setContext must be called first, because context starts as null.
     */
    public void dealCache() {
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        deleteChildren(context.getDir("cache", Context.MODE_PRIVATE));
        deleteChildren(context.getDir("database", Context.MODE_PRIVATE));
    }

    /**
     * Empties dir depth first, so each directory is empty before its own delete. dir itself is
     * kept. listFiles gives null for plain files, which ends the recursion.
     */
    public static void deleteChildren(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            deleteChildren(f);
            f.delete();
        }
    }
}
