package com.ralreno.oncon.data.db;

/**
 * 公众号未读标记（public_account_indicator 表）
 */
public class PublicAccountIndicatorHelper extends BaseHelper {
    private static final String TABLE = "public_account_indicator";

    public PublicAccountIndicatorHelper(String username) {
        super(username);
        // One count per id; delAll clears every unread mark at once.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT PRIMARY KEY, count INTEGER)");
    }

    public void delAll() {
        db.delete(TABLE, null, null);
    }
}
