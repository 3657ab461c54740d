package com.ralreno.oncon.data;

import java.util.ArrayList;

public class ConnectionsBgInfo {
    /**
     * Both lists start empty, not null.
     */
    public ArrayList<JobInfo> jobBgInfoList = new ArrayList<JobInfo>();
    public ArrayList<EducationInfo> eduBgInfoList = new ArrayList<EducationInfo>();
}
