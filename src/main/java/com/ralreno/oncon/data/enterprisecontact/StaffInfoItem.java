package com.ralreno.oncon.data.enterprisecontact;

/**
 * One title/value row of StaffInfo.fileds; field names match the JSON keys.
 */
public class StaffInfoItem {
    public String filedTitle;
    public String filedValue;
}
