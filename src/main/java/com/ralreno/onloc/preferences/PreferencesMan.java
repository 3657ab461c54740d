package com.ralreno.onloc.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 位置业务的本地设置：各类未读提醒数和从服务器取到的规则、模板
 */
public class PreferencesMan {
    public static PreferencesMan instance;
    public SharedPreferences sp;

    public static synchronized PreferencesMan getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesMan(context.getApplicationContext());
        }
        return instance;
    }

    public PreferencesMan(Context context) {
        sp = context.getSharedPreferences("onloc", Context.MODE_PRIVATE);
    }

    public void addRemindNum(String key) {
        sp.edit().putInt(key, sp.getInt(key, 0) + 1).apply();
    }

    public void addInfoCollectRemindNum() {
        addRemindNum("remind_info_collect");
    }

    public void addCustRemindNum() {
        addRemindNum("remind_customer");
    }

    public void addTaskRemindNum() {
        addRemindNum("remind_task");
    }

    public void addActiveRemindNum() {
        addRemindNum("remind_active");
    }

    public void addNoticeRemindNum() {
        addRemindNum("remind_notice");
    }

    public void addAttendanceRemindNum() {
        addRemindNum("remind_attendance");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
