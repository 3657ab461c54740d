package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * Serializable with no fixed version id, so renaming or retyping fields breaks already serialized
 * copies.
 */
public class MemberData implements Serializable {
    public String mobile;
    public String enter_code;
    public String empid;
    public String deptid;
    public String name;
    public String sex;
    public String position;
    public String enterid;
    public String email;
    public String visible;
    public String empseq;
    public String op;
    public String office;
    public String home;
    public String fax;

    public String getHome() {
        return home;
    }
}
