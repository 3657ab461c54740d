package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * 企业（组织）
 */
public class Orgnization {
    public String real_name;
    public String org_state;
    public String enter_code;
    public String enter_name;
    public String additional;
    public ArrayList<DepartmentData> depts = new ArrayList<DepartmentData>();
    public int id;

    /** 计算各部门人数（含下级部门）写入 count，返回企业总人数 */
    public int computeMemNum() {
        int total = 0;
        for (DepartmentData d : depts) {
            total += count(d);
        }
        return total;
    }

    /**
     * Post-order walk. Each count covers direct members plus everything below, e.g. 3 direct + 2 +
     * 4 in sub-departments = 9.
     */
    private static int count(DepartmentData d) {
        int n = d.directMemCount;
        for (DepartmentData sub : d.depts) {
            n += count(sub);
        }
        d.count = String.valueOf(n);
        return n;
    }
}
