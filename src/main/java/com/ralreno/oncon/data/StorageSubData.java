package com.ralreno.oncon.data;

/**
 * Plain holder of one storage entry. space_used is an int.
 */
public class StorageSubData {
    public String name;
    public int space_used;
    public String backup_time;
    public String order_by;
}
