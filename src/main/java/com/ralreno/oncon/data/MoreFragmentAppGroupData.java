package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * groupDatas starts null. Its elements are Serializable too, so the whole group serializes.
 */
public class MoreFragmentAppGroupData implements Serializable {
    public ArrayList<PersonAppData> groupDatas;
}
