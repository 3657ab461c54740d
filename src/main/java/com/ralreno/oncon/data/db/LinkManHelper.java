package com.ralreno.oncon.data.db;

import com.ralreno.oncon.data.LinkManFriend;

import java.util.ArrayList;

/**
 * 好友（linkman 表）
 */
public class LinkManHelper extends KeyedHelper<LinkManFriend> {
    public LinkManHelper(String username) {
        // The id column is the key for upd and delById.
        super(username, "linkman", LinkManFriend.class, "id");
    }

    public ArrayList<LinkManFriend> findAll(String keyword) {
        // Searches remark and mobile.
        return findLike("remark", keyword);
    }

    public LinkManFriend findById(String id) {
        return queryOne(LinkManFriend.class, "SELECT * FROM " + table + " WHERE id = ?", id);
    }

    public LinkManFriend findByMobile(String mobile) {
        return queryOne(LinkManFriend.class, "SELECT * FROM " + table + " WHERE mobile = ?", mobile);
    }
}
