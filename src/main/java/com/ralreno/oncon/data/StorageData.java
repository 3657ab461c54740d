package com.ralreno.oncon.data;

import java.util.ArrayList;

/**
 * subs starts empty. Space values are plain ints with no unit conversion here.
 */
public class StorageData {
    public int space_total;
    public int space_unused;
    public ArrayList<StorageSubData> subs = new ArrayList<StorageSubData>();
}
