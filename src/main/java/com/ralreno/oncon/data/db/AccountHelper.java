package com.ralreno.oncon.data.db;

import android.content.ContentValues;

import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AccountDataStruct;

import java.util.ArrayList;

/**
 * 本机登录过的账号（公共库 account 表）
 */
public class AccountHelper extends BaseHelper {
    private static final String TABLE = "account";

    public AccountHelper() {
        super("");
        createTable(db, TABLE, AccountDataStruct.class, "password TEXT", "nationalNumber TEXT",
                "lastLoginTime TEXT", "onconUuid TEXT", "tag TEXT", "bindphonenumber TEXT");
    }

    public ArrayList<AccountDataStruct> findAll() {
        return query(AccountDataStruct.class, "SELECT * FROM " + TABLE);
    }

    /** 有登录记录的账号，最近登录的在前 */
    public ArrayList<AccountDataStruct> findRecentLogin() {
        // lastLoginTime is TEXT, so rows sort as strings. This matches time order only if every
        // value uses one fixed-width format.
        return query(AccountDataStruct.class, "SELECT * FROM " + TABLE
                + " WHERE lastLoginTime IS NOT NULL AND lastLoginTime != '' ORDER BY lastLoginTime DESC");
    }

    /**
     * Fields common to every write. addAccount and modifyAcc put more on top.
     */
    private ContentValues values(AccountData acc) {
        ContentValues v = new ContentValues();
        v.put("username", acc.getUsername());
        v.put("loginType", acc.getLoginType());
        v.put("password", acc.getPassword());
        v.put("nationalNumber", acc.getNationalNumber());
        v.put("lastLoginTime", acc.getLastLoginTime());
        v.put("onconUuid", acc.getOnconUuid());
        v.put("lasttime", acc.getLasttime());
        return v;
    }

    /** 新增一条登录记录 */
    public void addLogin(AccountData acc) {
        // Writes only the common fields. tag, bindphonenumber, timestamp, isautologin and
        // bindemail stay unset in this row.
        insert(db, TABLE, values(acc));
    }

    public void addAccount(AccountData acc) {
        ContentValues v = values(acc);
        v.put("bindphonenumber", acc.getBindphonenumber());
        v.put("tag", acc.getTag());
        v.put("timestamp", acc.getTimestamp());
        v.put("isautologin", acc.getIsautologin());
        v.put("bindemail", acc.getBindemail());
        insert(db, TABLE, v);
    }

    public void modifyAcc(AccountData acc) {
        // Unlike addAccount, this leaves timestamp, isautologin and bindemail as they are.
        ContentValues v = values(acc);
        v.put("bindphonenumber", acc.getBindphonenumber());
        v.put("tag", acc.getTag());
        // Usernames match ignoring case, so "Abc" and "abc" update the same rows.
        update(db, TABLE, v, "username = ? COLLATE NOCASE", acc.getUsername());
    }

    /**
     * Columns not set here, such as tag, timestamp and lasttime, stay unchanged.
     */
    public void modifyLastLogin(String lastLoginTime, String password, String nationalNumber, String username,
                                String loginType, String onconUuid) {
        ContentValues v = new ContentValues();
        v.put("lastLoginTime", lastLoginTime);
        v.put("password", password);
        v.put("nationalNumber", nationalNumber);
        v.put("loginType", loginType);
        v.put("onconUuid", onconUuid);
        update(db, TABLE, v, "username = ? COLLATE NOCASE", username);
    }

    /**
     * Every single-column setter matches the username ignoring case.
     */
    private void set(String column, String value, String username) {
        ContentValues v = new ContentValues();
        v.put(column, value);
        update(db, TABLE, v, "username = ? COLLATE NOCASE", username);
    }

    /**
     * Renames in place. The old name is matched ignoring case.
     */
    public void updateUsername(String oldName, String newName) {
        set("username", newName, oldName);
    }

    public void updateTag(String tag, String username) {
        set("tag", tag, username);
    }

    /** 联系人同步时间 */
    public void modifyLastTime(String lasttime, String username) {
        set("lasttime", lasttime, username);
    }

    /** 头像时间戳 */
    public void modifyTimeStamp(String timestamp, String username) {
        set("timestamp", timestamp, username);
    }

    public String findTimestamp(String username) {
        // Matches ignoring case, like the updates.
        return queryString("SELECT timestamp FROM " + TABLE + " WHERE username = ? COLLATE NOCASE", username);
    }

    /** 按账号名或绑定手机号修改保存的密码 */
    public void updatePassword(String password, String username, String bindphonenumber) {
        ContentValues v = new ContentValues();
        v.put("password", password);
        // Rows match by name ignoring case, or by a non-empty bound phone number. One call can
        // therefore change several accounts.
        db.update(TABLE, v, "username = ? COLLATE NOCASE OR (bindphonenumber != '' AND bindphonenumber = ?)",
                new String[]{username, bindphonenumber});
    }
}
