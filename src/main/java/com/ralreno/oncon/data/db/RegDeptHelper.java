package com.ralreno.oncon.data.db;

import com.ralreno.oncon.data.EnterpriseBranch;

import java.util.ArrayList;

/**
 * 企业的部门，作为登记员工时可选的分支，读自 department 表
 */
public class RegDeptHelper extends BaseHelper {
    public RegDeptHelper(String username) {
        super(username);
        // Creates the department table if missing so the query below works before anything has
        // written it.
        createTable(db, DepartmentHelper.TABLE, com.ralreno.oncon.data.DepartmentData.class);
    }

    public ArrayList<EnterpriseBranch> getAll(String enterCode) {
        // Aliases map the columns onto EnterpriseBranch fields; deptseq is cast so "10" sorts
        // after "9".
        return query(EnterpriseBranch.class, "SELECT deptname AS name, enter_code AS enterCode, deptid AS id FROM "
                + DepartmentHelper.TABLE + " WHERE enter_code = ? ORDER BY CAST(deptseq AS INTEGER)", enterCode);
    }
}
