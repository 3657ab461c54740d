package com.ralreno.oncon.data;

/**
 * Pairs an Android text resource ID with an image resource ID.
 */
public class OrgShortData {
    public int txtResId;
    public int imgResId;
}
