package com.ralreno.oncon.data;

/**
 * One node of the location tree. type is province, city or district.
 */
public class LocInfoData {
    public String type;
    public String ID;
    public String locName;
}
