package com.ralreno.oncon.data;

/**
 * Plain holder. District appears in several language variants, all strings.
 */
public class UserInfoData {
    public String district;
    public String district_zh_cn;
    public String sex;
    public String district_en;
}
