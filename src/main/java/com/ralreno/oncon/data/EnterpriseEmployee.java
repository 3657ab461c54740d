package com.ralreno.oncon.data;

import java.io.Serializable;

public class EnterpriseEmployee implements Serializable {
    public String mobile;
    public String name;
    public String email;
    /**
     * sort_no is an int and defaults to 0 when unset.
     */
    public int sort_no;
    public String sex;
    public String postion;
    public String enterid;
    public String empId;
    public String parentId;
}
