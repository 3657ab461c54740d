package com.ralreno.oncon.data;

/**
 * Plain holder. The counters are unparsed strings, so parse before comparing.
 */
public class TopContactData {
    public String update_time;
    public String upd_time;
    public String contact_name;
    public String contact_mobile;
    public String contact_desc;
    public String header_img;
    public String call_times;
    public String p2p_times;
    public String email_times;
    public String communication_times;
}
