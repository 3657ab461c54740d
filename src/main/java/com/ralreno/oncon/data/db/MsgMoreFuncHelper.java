package com.ralreno.oncon.data.db;

import com.ralreno.oncon.data.BizFuncData;

import java.util.ArrayList;

/**
 * 聊天“更多”面板中的业务按钮（biz_func 表）
 */
public class MsgMoreFuncHelper extends BaseHelper {
    private static final String TABLE = "biz_func";

    public MsgMoreFuncHelper(String username) {
        super(username);
        createTable(db, TABLE, BizFuncData.class);
    }

    public ArrayList<BizFuncData> findAllByBizCode(String bizCode) {
        // sort is cast so "10" comes after "9".
        return query(BizFuncData.class, "SELECT * FROM " + TABLE + " WHERE biz_code = ? ORDER BY CAST(sort AS INTEGER)",
                bizCode);
    }
}
