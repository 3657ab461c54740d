package com.ralreno.oncon.data;

import java.util.ArrayList;

public class AppClassData {
    public String code;
    public String level;
    public String name;
    public String priority;
    public String logourl;
    public String upd_time;
    public String desc;
    public boolean isShow;
    /**
     * applist starts empty, not null. isShow defaults to false.
     */
    public ArrayList<PersonAppData> applist = new ArrayList<PersonAppData>();
}
