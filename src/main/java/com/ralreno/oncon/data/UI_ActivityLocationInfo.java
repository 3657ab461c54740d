package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * 动态所附的位置
 */
public class UI_ActivityLocationInfo implements Serializable {
    /**
     * Coordinates are kept as strings. Parse them before any numeric use.
     */
    public String longitude;
    public String latitude;
    public String locationContent;
    public String locationImg;
}
