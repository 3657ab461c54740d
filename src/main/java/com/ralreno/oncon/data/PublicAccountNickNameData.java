package com.ralreno.oncon.data;

import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.data.db.PublicAccountHelper;

/**
 * 公众号（gz 开头的账号）的名称，取自本地保存的公众号
 */
public class PublicAccountNickNameData {
    private static PublicAccountNickNameData instance;

    public static synchronized PublicAccountNickNameData getInstance() {
        if (instance == null) {
            instance = new PublicAccountNickNameData();
        }
        return instance;
    }

    /** 已关注或打开过的公众号的名称，找不到时为 null */
    public String loadNickNameEverDay(String id, NickNameData.NickNameCallback callback) {
        // Checks the followed accounts first, then all opened ones. callback is ignored, and the
        // lookup is local and synchronous.
        String username = AccountData.getInstance().getUsername();
        PublicAccountData data = new PublicAccountHelper(username).find(id);
        if (data == null) {
            data = new AllPublicAccountHelper(username).findOne(id);
        }
        return data == null ? null : data.name;
    }
}
