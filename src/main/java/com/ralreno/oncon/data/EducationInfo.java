package com.ralreno.oncon.data;

/**
 * A plain holder of education strings, null until assigned.
 */
public class EducationInfo {
    public String school;
    public String major;
    public String degree;
    public String edutime;
    public String edudesc;
}
