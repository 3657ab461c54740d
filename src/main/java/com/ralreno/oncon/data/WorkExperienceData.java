package com.ralreno.oncon.data;

public class WorkExperienceData {
    public String expid;
    public String company;
    public String position;
    public String time;
    public String description;

    /**
     * Positional string arguments. A swapped pair still compiles, so keep the order.
     */
    public WorkExperienceData(String expid, String company, String position, String time, String description) {
        this.expid = expid;
        this.company = company;
        this.position = position;
        this.time = time;
        this.description = description;
    }
}
