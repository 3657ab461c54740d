package com.ralreno.oncon.data;

/**
 * Plain holder. All four settings are kept as unparsed strings.
 */
public class PrivateConfigInfo {
    public String pinfo;
    public String friend;
    public String message;
    public String dp;
}
