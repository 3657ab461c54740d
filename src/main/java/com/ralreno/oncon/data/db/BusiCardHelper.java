package com.ralreno.oncon.data.db;

import com.ralreno.oncon.data.BusiCard;

import java.util.ArrayList;

/**
 * 名片（busi_card 表）
 */
public class BusiCardHelper extends KeyedHelper<BusiCard> {
    public BusiCardHelper(String username) {
        // upd and delById match on the primarykey column; findAll searches name and mobile.
        super(username, "busi_card", BusiCard.class, "primarykey");
    }

    public ArrayList<BusiCard> findAll(String keyword) {
        return findLike("name", keyword);
    }
}
