package com.ralreno.oncon.data;

/**
 * One item parsed by ResponseMessage: a 4-character tag and its value.
 */
public class TlvBean {
    public String tag;
    public String value;
}
