package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * subApps starts empty, so callers can add to it without a null check.
 */
public class PersonAppGroupData {
    public String app_class2_code;
    public String app_class2_name;
    public String app_class2_priority;
    public ArrayList<PersonAppData> subApps = new ArrayList<PersonAppData>();
}
