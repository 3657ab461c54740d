package com.ralreno.oncon.data.db;

import android.database.Cursor;

import unnamed.BankCardInfo;

/**
 * 已收到的红包（lucky_packet 表，列为 BankCardInfo 的字段）
 */
public class LuckyPacketHelper extends BaseHelper {
    private final String table;

    public LuckyPacketHelper(String username) {
        this(username, "lucky_packet");
    }

    LuckyPacketHelper(String username, String table) {
        super(username);
        this.table = table;
        // Both packet tables use the fields of BankCardInfo as their columns.
        createTable(db, table, BankCardInfo.class);
    }

    public void add(BankCardInfo packet) {
        // Delete then insert keeps one row per couponId.
        db.delete(table, "couponId = ?", new String[]{packet.couponId});
        insert(db, table, toValues(packet));
    }

    /** 按 couponId 查找，找到时把保存的字段写入 packet */
    public void find(BankCardInfo packet) {
        Cursor c = db.rawQuery("SELECT * FROM " + table + " WHERE couponId = ?", new String[]{packet.couponId});
        try {
            if (c.moveToFirst()) {
                // If nothing is found, packet is left unchanged.
                fill(c, packet);
            }
        } finally {
            c.close();
        }
    }
}
