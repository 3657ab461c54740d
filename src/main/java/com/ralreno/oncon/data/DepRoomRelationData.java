package com.ralreno.oncon.data;

/**
 * Holds four string ids, each null until set.
 */
public class DepRoomRelationData {
    public String roomid;
    public String depid;
    public String thdroomid;
    public String enter_code;
}
