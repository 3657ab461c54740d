package com.ralreno.oncon.data;

public class GroupSubjectData {
    /**
     * Holds a single string, null until set.
     */
    public String room_subject;
}
