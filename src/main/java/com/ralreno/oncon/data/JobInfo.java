package com.ralreno.oncon.data;

/**
 * A plain holder of job strings, null until assigned.
 */
public class JobInfo {
    public String company;
    public String jobtitle;
    public String time;
    public String jobdesc;
}
