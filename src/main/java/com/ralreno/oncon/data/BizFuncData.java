package com.ralreno.oncon.data;

public class BizFuncData {
    public String appid;
    public String app_name;
    public String app_type;
    public String platform;
    public String install_url;
    public String load_url;
    public String transact_key;
    public String app_logo;
    public String packagename;
    /**
     * sort and app_version are strings, so comparing them compares text.
     */
    public String sort;
    public String biz_code;
    public String app_version;
}
