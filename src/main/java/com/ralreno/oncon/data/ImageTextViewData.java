package com.ralreno.oncon.data;

/**
 * type is an int and defaults to 0 when unset.
 */
public class ImageTextViewData {
    public String image_localpath;
    public int type;
}
