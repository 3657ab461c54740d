// Stand-in for Baidu map SDK's BaiduMap: the map engine is absent, so it only keeps the listeners given to it.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public OnMapStatusChangeListener mapStatusChangeListener;
    public OnMarkerClickListener markerClickListener;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeFinish(LatLng target, float zoom);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Object marker);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mapStatusChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }
}
