package com.ralreno.oncon.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;

/**
 * 本地设置项（保存在 SharedPreferences 中）
 */
public class SettingInfoData {
    private static SettingInfoData instance;

    private final SharedPreferences prefs;

    private SettingInfoData() {
        prefs = MyApplication.getApplicationInstance().getSharedPreferences("setting_info", Context.MODE_PRIVATE);
    }

    public static synchronized SettingInfoData getInstance() {
        if (instance == null) {
            instance = new SettingInfoData();
        }
        return instance;
    }

    public boolean isFirstLoadContact() {
        // Defaults to true, so a fresh install or cleared data counts as the first load.
        return prefs.getBoolean("firstLoadContact", true);
    }

    public void setIsFirstLoadContact(boolean first) {
        // apply writes to disk in the background. Reads through prefs see the new value at once.
        prefs.edit().putBoolean("firstLoadContact", first).apply();
    }
}
