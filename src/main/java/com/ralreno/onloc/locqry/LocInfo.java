package com.ralreno.onloc.locqry;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

/**
 * 查询到的一个位置点（轨迹点或人员位置）
 */
public class LocInfo {
    public double latitude;
    public double longitude;

    /** 轨迹回放时移动点的图标（Google 地图的 BitmapDescriptor） */
    public Object getBitmapDescriptorOnMove() {
        return BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
    }
}
