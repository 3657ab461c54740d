package com.ralreno.onloc.locqry;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.List;

public class MapUtil {
    /** 调整地图视野，让所有点都在屏幕内 */
    public static void fitZoom(GoogleMap map, List<? extends LocInfo> points) {
        if (map == null || points == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LocInfo p : points) {
            builder.include(new LatLng(p.latitude, p.longitude));
        }
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 80));
    }
}
