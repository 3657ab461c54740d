package com.ralreno.oncon.data;

public class EduExperienceData {
    public String expid;
    public String school;
    public String speciality;
    public String record;
    public String time;
    public String description;

    /**
     * The arguments follow the field order. There is no no-argument constructor.
     */
    public EduExperienceData(String expid, String school, String speciality, String record, String time,
                             String description) {
        this.expid = expid;
        this.school = school;
        this.speciality = speciality;
        this.record = record;
        this.time = time;
        this.description = description;
    }
}
