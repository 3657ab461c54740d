package com.ralreno.oncon.data;

import java.util.ArrayList;

import java.io.Serializable;

public class ExtraShareData implements Serializable {
    public int result;
    public String mimeType;
    public String title;
    public String brief;
    public String content_url;
    /**
     * picUrls starts null. result defaults to 0.
     */
    public ArrayList<String> picUrls;
    public boolean original_isSelected;
}
