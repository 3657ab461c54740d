package com.ralreno.oncon.data;

/**
 * Plain holder of one login record. All values are unparsed strings.
 */
public class QueryLoginStateData {
    public String res;
    public String loginTime;
    public String ip;
    public String dtype;
    public String bizid;
    public String appId;
}
