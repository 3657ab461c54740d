package com.ralreno.oncon.data.db;

import com.ralreno.oncon.data.DepRoomRelationData;

import java.util.ArrayList;

/**
 * 部门与部门群的对应关系（dep_room 表）
 */
public class DepRoomRelationHelper extends BaseHelper {
    private static final String TABLE = "dep_room";

    public DepRoomRelationHelper(String username) {
        super(username);
        createTable(db, TABLE, DepRoomRelationData.class);
    }

    /** 保存企业的部门群；clearAll 为 true 时先删去该企业原有的全部对应 */
    public void add(ArrayList<DepRoomRelationData> list, String enterCode, boolean clearAll) {
        // The clear and all inserts succeed together or not at all.
        db.beginTransaction();
        try {
            if (clearAll) {
                db.delete(TABLE, "enter_code = ?", new String[]{enterCode});
            }
            for (DepRoomRelationData data : list) {
                // This overwrites enter_code on the caller's objects.
                data.enter_code = enterCode;
                // Delete before insert keeps at most one row per enterprise and department.
                db.delete(TABLE, "enter_code = ? AND depid = ?", new String[]{enterCode, data.depid});
                insert(db, TABLE, toValues(data));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public String getRoomIdByDepId(String depid, String enterCode) {
        return queryString("SELECT roomid FROM " + TABLE + " WHERE depid = ? AND enter_code = ?", depid, enterCode);
    }
}
