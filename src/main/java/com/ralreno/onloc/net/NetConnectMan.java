package com.ralreno.onloc.net;

/**
 * 位置业务服务器地址，由服务器配置 HTTP_ADDRESS / UPLOAD_URL_ONLOC 设置
 */
public class NetConnectMan {
    public static String HTTP_ADDRESS = "";
    public static String UPLOAD_URL = "";

    /** 位置业务接口地址：HTTP_ADDRESS/dataInterface/httpServer?action=xxx */
    public static String actionUrl(String action) {
        return HTTP_ADDRESS + "/dataInterface/httpServer?action=" + action;
    }
}
