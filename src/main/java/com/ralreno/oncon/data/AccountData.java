package com.ralreno.oncon.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreno.oncon.application.MyApplication;

/**
 * 当前登录账号（单例），各字段同时保存在 SharedPreferences 中，进程重启后仍可自动登录。
 */
public class AccountData {
    /**
     * Every field lives in the "account_data" preferences, one string per key.
     */
    private static final String PREFS = "account_data";
    private static AccountData instance;

    private final SharedPreferences prefs;

    private AccountData(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls create a single instance built on the
     * application context.
     */
    public static synchronized AccountData getInstance() {
        if (instance == null) {
            instance = new AccountData(MyApplication.getApplicationInstance());
        }
        return instance;
    }

    private String get(String key) {
        // A missing key reads as "", never null.
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        // Null is stored as "", so reading back after setting null gives "". apply() writes in the
        // background.
        prefs.edit().putString(key, value == null ? "" : value).apply();
    }

    /** 清空当前账号信息（上次登录的账号名保留） */
    public void clearCurrAcc() {
        // Read the name before clearing, because clear() removes it too. clear and put share one
        // edit, so lastUsername survives.
        String last = getLastUsername();
        prefs.edit().clear().putString("lastUsername", last).apply();
    }

    /** 清空上次登录的账号名 */
    public void clearLastAcc() {
        prefs.edit().remove("lastUsername").apply();
    }

    public String getUsername() {
        return get("username");
    }

    public void setUsername(String username) {
        put("username", username);
        // A null or empty name clears username but leaves lastUsername as it was.
        if (username != null && username.length() > 0) {
            put("lastUsername", username);
        }
    }

    public String getLastUsername() {
        return get("lastUsername");
    }

    public String getPassword() {
        return get("password");
    }

    public void setPassword(String password) {
        put("password", password);
    }

    public String getLoginType() {
        return get("loginType");
    }

    public void setLoginType(String loginType) {
        put("loginType", loginType);
    }

    public String getWorkName() {
        return get("workName");
    }

    public void setWorkName(String workName) {
        put("workName", workName);
    }

    public String getNationalNumber() {
        return get("nationalNumber");
    }

    public void setNationalNumber(String nationalNumber) {
        put("nationalNumber", nationalNumber);
    }

    public String getBindphonenumber() {
        return get("bindphonenumber");
    }

    public void setBindphonenumber(String bindphonenumber) {
        put("bindphonenumber", bindphonenumber);
    }

    public String getBindemail() {
        return get("bindemail");
    }

    public void setBindemail(String bindemail) {
        put("bindemail", bindemail);
    }

    public String getIsautologin() {
        return get("isautologin");
    }

    public void setIsautologin(String isautologin) {
        put("isautologin", isautologin);
    }

    public String getOnconUuid() {
        return get("onconUuid");
    }

    public void setOnconUuid(String onconUuid) {
        put("onconUuid", onconUuid);
    }

    public String getSessionId() {
        return get("sessionId");
    }

    public void setSessionId(String sessionId) {
        put("sessionId", sessionId);
    }

    public String getIMUsername() {
        return get("IMUsername");
    }

    public void setIMUsername(String IMUsername) {
        put("IMUsername", IMUsername);
    }

    public String getIMPassword() {
        return get("IMPassword");
    }

    public void setIMPassword(String IMPassword) {
        put("IMPassword", IMPassword);
    }

    public String getSIPUsername() {
        return get("SIPUsername");
    }

    public void setSIPUsername(String SIPUsername) {
        put("SIPUsername", SIPUsername);
    }

    public String getSIPPassword() {
        return get("SIPPassword");
    }

    public void setSIPPassword(String SIPPassword) {
        put("SIPPassword", SIPPassword);
    }

    public String getLastLoginTime() {
        return get("lastLoginTime");
    }

    public void setLastLoginTime(String lastLoginTime) {
        put("lastLoginTime", lastLoginTime);
    }

    /** 联系人上次同步时间，"0" 表示未同步 */
    public String getLasttime() {
        // Unlike the other getters, a missing key defaults to "0", not "".
        return prefs.getString("lasttime", "0");
    }

    public void setLasttime(String lasttime) {
        put("lasttime", lasttime);
    }

    public String getTimestamp() {
        return get("timestamp");
    }

    public void setTimestamp(String timestamp) {
        put("timestamp", timestamp);
    }

    public String getTag() {
        return get("tag");
    }

    public void setTag(String tag) {
        put("tag", tag);
    }

    public String getConfId() {
        return get("confId");
    }

    public void setConfId(String confId) {
        put("confId", confId);
    }

    public String getConfPass() {
        return get("confPass");
    }

    public void setConfPass(String confPass) {
        put("confPass", confPass);
    }

    public String getCurrVersion() {
        return get("currVersion");
    }
}
