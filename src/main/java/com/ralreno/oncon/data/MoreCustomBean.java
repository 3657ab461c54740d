package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable wrapper. The list is null until assigned.
 */
public class MoreCustomBean implements Serializable {
    public ArrayList<MoreFragmentAppGroupData> moreFragmentAppGroupDatas;
}
