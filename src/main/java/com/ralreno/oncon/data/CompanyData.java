package com.ralreno.oncon.data;

/**
 * A plain holder. Every field is a string, null until set.
 */
public class CompanyData {
    public String enterCode;
    public String enterName;
    public String enterEnname;
    public String enterAlias;
    public String auditStatus;
    public String role;
    public String isprimary;
    public String auth;
    public String eip_role;
}
