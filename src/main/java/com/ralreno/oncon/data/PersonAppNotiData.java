package com.ralreno.oncon.data;

/**
 * 应用的未读通知数
 */
public class PersonAppNotiData {
    public String appId;
    /**
     * Kept as a string. Parse it before doing any arithmetic.
     */
    public String count;
}
