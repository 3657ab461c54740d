package com.ralreno.oncon.data;

/**
 * Plain holder. Version and times are unparsed strings.
 */
public class PersonAppVersionData {
    public String app_id;
    public String version;
    public String remark;
    public String update_time;
    public String update_content;
}
