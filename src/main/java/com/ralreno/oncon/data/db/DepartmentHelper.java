package com.ralreno.oncon.data.db;

import com.ralreno.oncon.data.DepartmentData;

import java.util.ArrayList;

/**
 * 企业部门（department 表），由 MemberHelper.synDatas 写入
 */
public class DepartmentHelper extends BaseHelper {
    static final String TABLE = "department";

    public DepartmentHelper(String username) {
        super(username);
        createTable(db, TABLE, DepartmentData.class);
    }

    /** 上级部门为 parentId 的部门，没有时为 null */
    public ArrayList<DepartmentData> findDep(String enterCode, String parentId) {
        // The cast makes "10" sort after "2". Ties are ordered by name.
        return orNull(query(DepartmentData.class, "SELECT * FROM " + TABLE
                + " WHERE enter_code = ? AND parentid = ? ORDER BY CAST(deptseq AS INTEGER), deptname", enterCode, parentId));
    }

    /** deptid 的下级部门 */
    public ArrayList<DepartmentData> findParent2(String enterCode, String deptid) {
        // Same as findDep with deptid as the parent.
        return findDep(enterCode, deptid);
    }

    public DepartmentData findDetail(String enterCode, String deptid) {
        return queryOne(DepartmentData.class, "SELECT * FROM " + TABLE + " WHERE enter_code = ? AND deptid = ?",
                enterCode, deptid);
    }

    /** 从顶级部门到该部门的名称，以 / 连接 */
    public String getWholeDeptNameById(String enterCode, String deptid) {
        StringBuilder sb = new StringBuilder();
        DepartmentData d = findDetail(enterCode, deptid);
        // parentid "0" marks a top-level department. The depth limit of 32 stops a loop if parents
        // form a cycle.
        for (int depth = 0; d != null && depth < 32; depth++) {
            // Each parent's name is put in front. Top A with child B gives "A/B".
            sb.insert(0, sb.length() > 0 ? d.deptname + "/" : d.deptname);
            d = "0".equals(d.parentid) ? null : findDetail(enterCode, d.parentid);
        }
        return sb.toString();
    }

    public void delAll() {
        db.delete(TABLE, null, null);
    }
}
