package com.ralreno.onloc.entry;

/**
 * 一次位置上报的内容
 */
public class LocationInfo {
    public double longitude;
    public double latitude;
    // 定位方式：gps / network
    public String type = "";
    public String submitTime = "";
    public String mobileStatus = "";
    // 定位状态："1" 成功，"0" 失败
    public String locationStatus = "";
    public String locationStatusErrorDesc = "";
    public String appVersion = "";
    public String appStartupTime = "";
    public float accuracy;

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getType() {
        return type;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getMobileStatus() {
        return mobileStatus;
    }

    public String getLocationStatus() {
        return locationStatus;
    }

    public String getLocationStatusErrorDesc() {
        return locationStatusErrorDesc;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppStartupTime() {
        return appStartupTime;
    }

    public float getAccuracy() {
        return accuracy;
    }
}
