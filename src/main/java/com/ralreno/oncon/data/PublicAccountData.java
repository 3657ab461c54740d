package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * menus starts empty. Flags such as is_attend are strings, not booleans.
 */
public class PublicAccountData implements Serializable {
    public String is_attend;
    public String id;
    public String name;
    public String upd_time;
    public ArrayList<MenuData> menus = new ArrayList<MenuData>();
    public String model;
    public String auto_reply_status;
    public String menu_status;
    public String hasorder;
    public String report_status;
    public String is_auth;
}
