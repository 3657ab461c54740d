package com.ralreno.oncon.data;

/**
 * A plain holder. upd_time is kept as an unparsed string.
 */
public class AppAdData {
    public String appad_id;
    public String url;
    public String messageurl;
    public String upd_time;
}
