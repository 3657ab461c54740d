package com.ralreno.oncon.data.db;

/**
 * 已过期的红包（lucky_packet_expired 表）
 */
public class LuckyPacketExpiredHelper extends LuckyPacketHelper {
    public LuckyPacketExpiredHelper(String username) {
        // Same columns and methods as LuckyPacketHelper, but stored in a separate table.
        super(username, "lucky_packet_expired");
    }
}
