package com.ralreno.oncon.data.db;

import android.database.sqlite.SQLiteDatabase;

import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业通讯录成员（member 表）
 */
public class MemberHelper extends BaseHelper {
    static final String TABLE = "member";

    public MemberHelper(String username) {
        super(username);
        createTable(db, TABLE, MemberData.class);
    }

    /** 部门下的直属成员，没有时为 null */
    public ArrayList<MemberData> findAll(String enterCode, String deptid) {
        // empseq is cast so "10" sorts after "9". Ties are ordered by name.
        return orNull(query(MemberData.class, "SELECT * FROM " + TABLE
                + " WHERE enter_code = ? AND deptid = ? ORDER BY CAST(empseq AS INTEGER), name", enterCode, deptid));
    }

    /** 企业内按姓名或号码查找 */
    public ArrayList<MemberData> search(String keyword, String enterCode) {
        // % and _ in keyword act as wildcards.
        String like = "%" + keyword + "%";
        return query(MemberData.class, "SELECT * FROM " + TABLE
                + " WHERE enter_code = ? AND (name LIKE ? OR mobile LIKE ? OR office LIKE ?) ORDER BY name",
                enterCode, like, like, like);
    }

    /** 所有企业中号码（手机、办公、家庭）含 keyword 的成员 */
    public ArrayList<MemberData> search(String keyword) {
        String like = "%" + keyword + "%";
        // Names are not searched here. Someone who belongs to several enterprises comes back once
        // per enterprise.
        return query(MemberData.class, "SELECT * FROM " + TABLE
                + " WHERE mobile LIKE ? OR office LIKE ? OR home LIKE ?", like, like, like);
    }

    public MemberData findMem(String enterCode, String mobile) {
        return queryOne(MemberData.class, "SELECT * FROM " + TABLE + " WHERE enter_code = ? AND mobile = ?",
                enterCode, mobile);
    }

    public MemberData getMemberByMobile(String mobile) {
        // If the number is in several enterprises, only the first row read is returned.
        return queryOne(MemberData.class, "SELECT * FROM " + TABLE + " WHERE mobile = ?", mobile);
    }

    public ArrayList<MemberData> getMembersByMobile(String mobile) {
        return query(MemberData.class, "SELECT * FROM " + TABLE + " WHERE mobile = ?", mobile);
    }

    /** 以手机号分组的全部成员 */
    public HashMap<String, ArrayList<MemberData>> findAllGroupbyMobile() {
        HashMap<String, ArrayList<MemberData>> map = new HashMap<String, ArrayList<MemberData>>();
        for (MemberData m : query(MemberData.class, "SELECT * FROM " + TABLE)) {
            // Members with a null mobile are grouped under the null key.
            ArrayList<MemberData> list = map.get(m.mobile);
            if (list == null) {
                list = new ArrayList<MemberData>();
                map.put(m.mobile, list);
            }
            list.add(m);
        }
        return map;
    }

    public void delAll() {
        db.delete(TABLE, null, null);
    }

    /** 清空通讯录同步得到的成员 */
    public void delAllContacts() {
        // Clears the whole member table, the same as delAll.
        delAll();
    }

    /**
     * 把同步文件解析出的增量写入库：键 1/2/3 为企业的增、改、删，4/5/6 为部门，7/8/9 为成员。
     * 全部在一个事务里，出错时不改动。
     */
    public static boolean synDatas(SQLiteDatabase db, Map<String, List<Object>> datas, String syncTime) {
        // The tables are created here because this static method may run on a database where no
        // helper has been constructed yet.
        createTable(db, OrgHelper.TABLE, Orgnization.class);
        createTable(db, DepartmentHelper.TABLE, DepartmentData.class);
        createTable(db, TABLE, MemberData.class);
        db.beginTransaction();
        try {
            // Row keys in table order: t = 0 enterprises, 1 departments, 2 members.
            String[][] keys = {{OrgHelper.TABLE, "enter_code = ?"},
                    {DepartmentHelper.TABLE, "enter_code = ? AND deptid = ?"},
                    {TABLE, "enter_code = ? AND empid = ?"}};
            for (int t = 0; t < 3; t++) {
                for (int op = 0; op < 3; op++) {
                    // Map key t*3+op+1, so departments (t=1) deleting (op=2) read key "6". For
                    // each table, adds run first, then updates, then deletes.
                    List<Object> list = datas.get(String.valueOf(t * 3 + op + 1));
                    for (int i = 0; list != null && i < list.size(); i++) {
                        Object o = list.get(i);
                        // The row type comes from the object, not from t. Anything that is neither
                        // Orgnization nor DepartmentData is cast to MemberData. A wrong type
                        // throws, the batch rolls back, and the method returns false.
                        String[] args = o instanceof Orgnization ? new String[]{((Orgnization) o).enter_code}
                                : o instanceof DepartmentData ? new String[]{((DepartmentData) o).enter_code, ((DepartmentData) o).deptid}
                                : new String[]{((MemberData) o).enter_code, ((MemberData) o).empid};
                        // Every operation deletes first. An add of an existing row replaces it,
                        // and an update of a missing row inserts it.
                        db.delete(keys[t][0], keys[t][1], args);
                        if (op != 2) {
                            insert(db, keys[t][0], toValues(o));
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            com.ralreno.core.util.Log.e(e);
            return false;
        } finally {
            // If setTransactionSuccessful was not reached, ending the transaction rolls back every
            // change in the batch.
            db.endTransaction();
        }
    }
}
