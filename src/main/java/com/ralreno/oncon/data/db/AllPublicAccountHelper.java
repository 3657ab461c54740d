package com.ralreno.oncon.data.db;

import com.ralreno.oncon.data.PublicAccountData;

/**
 * 打开过的全部公众号及关注状态（all_public_account 表）
 */
public class AllPublicAccountHelper extends PublicAccountHelper {
    public AllPublicAccountHelper(String username) {
        super(username, "all_public_account");
    }

    /**
     * Same lookup as find, run on all_public_account.
     */
    public PublicAccountData findOne(String id) {
        return find(id);
    }

    /** 关注状态 is_attend（"1" 为已关注），无记录时为 null */
    public String findOneById(String id) {
        // table is the name passed to the superclass, here all_public_account.
        return queryString("SELECT is_attend FROM " + table + " WHERE id = ?", id);
    }
}
