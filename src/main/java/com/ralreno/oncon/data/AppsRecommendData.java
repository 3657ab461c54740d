package com.ralreno.oncon.data;

/**
 * A plain holder of three strings, each null until assigned.
 */
public class AppsRecommendData {
    public String recommend_id;
    public String name;
    public String logourl;
}
