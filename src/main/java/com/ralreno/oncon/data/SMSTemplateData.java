package com.ralreno.oncon.data;

/**
 * Plain holder of one template's text, link and image.
 */
public class SMSTemplateData {
    public String text;
    public String href;
    public String img;
}
