package com.ralreno.oncon.data;

/**
 * A plain holder of address strings, each null until assigned.
 */
public class AddressData {
    public String id;
    public String member;
    public String address;
    public String district;
    public String district_zh_cn;
    public String district_en;
    public String name;
    public String postcode;
    public String mobile;
    public String telephone;
}
