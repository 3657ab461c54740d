package com.ralreno.oncon.data;

import java.io.Serializable;
/**
 * Serializable. Every field is a string, null until assigned, so check before comparing.
 */
public class ConnectionsInfo implements Serializable {
    public String rmid;
    public String name;
    public String intermobile;
    public String image;
    public String workinfo;
    public String isoncon;
    public String relationship;
    public String friends;
    public String mobile;
    public String dp;
    public String bmobile;
    public String email;
    public String wechat;
    public String qq;
    public String sfriend;
    public String smessage;
    public String sdp;
}
