package com.ralreno.oncon.data;

/**
 * Plain holder of one share template's title, content and link.
 */
public class ShareTemplateData {
    public String title;
    public String content;
    public String url;
}
