package com.ralreno.oncon.data;

/**
 * Holds only a display name for the top title.
 */
public class TitleTopCenterData {
    public String name;
}
