package com.ralreno.oncon.data;

/**
 * 账号表中的一行
 */
public class AccountDataStruct {
    /**
     * A plain holder. The fields are public and set directly, and only getters exist.
     */
    public String username;
    public String lasttime;
    public String timestamp;
    public String isautologin;
    public String bindemail;
    public String loginType;

    public String getUsername() {
        return username;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getIsautologin() {
        return isautologin;
    }

    public String getBindemail() {
        return bindemail;
    }

    public String getLoginType() {
        return loginType;
    }
}
