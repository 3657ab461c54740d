package com.ralreno.oncon.data;

import unnamed.PhotoItem;

import java.util.ArrayList;

public class EnterData {
    public String enter_code;
    /**
     * menus starts empty. enter_advertise_imglist starts null.
     */
    public ArrayList<MenuData> menus = new ArrayList<MenuData>();
    public String enter_logo;
    public String enter_name;
    public String enter_simple_name;
    public String enter_score;
    public String enter_backgroud_img;
    public String enter_address;
    public String enter_phone;
    public String share_url;
    public String enter_location_type;
    /**
     * The coordinates and distance are strings and must be parsed before use.
     */
    public String enter_location_longitude;
    public String enter_location_latitude;
    public String enter_location_distance;
    public String enter_description;
    public String enter_score_count;
    public String is_attention;
    public ArrayList<PhotoItem> enter_advertise_imglist;
}
