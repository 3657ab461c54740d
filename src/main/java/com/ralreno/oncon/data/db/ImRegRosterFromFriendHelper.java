package com.ralreno.oncon.data.db;

/**
 * 好友中已注册 IM 的名单（im_reg_roster 表），构造时建表
 */
public class ImRegRosterFromFriendHelper extends BaseHelper {
    public ImRegRosterFromFriendHelper(String username) {
        super(username);
        // mobile is the primary key, so each number is stored at most once.
        db.execSQL("CREATE TABLE IF NOT EXISTS im_reg_roster (mobile TEXT PRIMARY KEY)");
    }
}
