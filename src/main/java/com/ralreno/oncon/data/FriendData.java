package com.ralreno.oncon.data;

/**
 * A plain holder of mobile and contactName strings.
 */
public class FriendData {
    public String mobile;
    public String contactName;
}
