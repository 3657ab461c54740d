package com.ralreno.oncon.data.db;

import android.database.ContentObserver;
import android.os.Handler;

import unnamed.ContactNameResolver;

/**
 * 手机通讯录变化时清掉按通讯录解析出的姓名缓存，之后重新从通讯录查
 */
public class LocalContactContentObserver extends ContentObserver {
    public LocalContactContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public void onChange(boolean selfChange) {
        // nameCache can be null. After it is cleared, names are looked up in the contacts again.
        if (ContactNameResolver.nameCache != null) {
            ContactNameResolver.nameCache.clear();
        }
    }
}
