package com.ralreno.oncon.data;

/**
 * Plain holder. No value is parsed or checked here.
 */
public class LoginDevInfo {
    public String username;
    public String res;
    public String devUUID;
    public String devGID;
    public String appId;
    public String optime;
    public String devType;
}
