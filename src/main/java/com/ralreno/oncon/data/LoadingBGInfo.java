package com.ralreno.oncon.data;

/**
 * Plain field holder; every value is kept as an unparsed string.
 */
public class LoadingBGInfo {
    public String url;
    public String jumpUrl;
    public String takeTime;
    public String orderBy;
}
