package com.ralreno.oncon.data;

/**
 * A plain holder of two strings, null until assigned.
 */
public class ExperienceAccountData {
    public String accountName;
    public String accountPassword;
}
