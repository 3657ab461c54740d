package com.ralreno.oncon.data;

import java.util.ArrayList;

public class DepartmentData {
    public String enter_code;
    public String deptname;
    public String deptid;
    public String deptab;
    public String parentid;
    public String deptseq;
    public String op;
    /**
     * directMemCount is an int defaulting to 0. count is a separate string, and nothing keeps the
     * two in step.
     */
    public int directMemCount;
    public ArrayList<DepartmentData> depts = new ArrayList<DepartmentData>();
    public String count;
}
