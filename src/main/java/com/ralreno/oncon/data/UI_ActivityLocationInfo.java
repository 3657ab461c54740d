package com.ralreno.oncon.data;

public class UI_ActivityLocationInfo {
    public String longitude;
    public String latitude;
    public String locationContent;
    public String locationImg;
}
