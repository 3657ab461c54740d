package com.ralreno.oncon.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.appolica.interactiveinfowindow.fragment.MapInfoWindowFragment;
import com.baidu.mapapi.map.MapView;

import unnamed.LocationInfo2;
import unnamed.LocationListener;
import unnamed.LocationMapController;
import unnamed.MapConfig;

/**
 * 地图容器：按 MapConfig.mapType 放百度地图(baiduMapView)或 Google 地图(googleMapView 控制器 + 地图碎片)，
 * 界面只通过这里显示位置、标记和弹窗。百度地图没有引擎，只有空白视图。
 */
public class CustomMapView extends FrameLayout {

    public interface OnMapReadyListener {
        void onMapReady();
    }

    public interface MapCallback {
    }

    public MapView baiduMapView;
    public LocationMapController googleMapView;
    public MapInfoWindowFragment mapFragment;

    public CustomMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // mapType is read only here; changing it later does not switch an existing view.
        if ("MAP_TYPE_GOOGLE".equals(MapConfig.mapType)) {
            // The fragment needs a container id; one is generated when the layout gave none, and
            // it must be set before add() below.
            setId(getId() == NO_ID ? generateViewId() : getId());
            googleMapView = new LocationMapController(context);
            // The context must be a FragmentActivity or the cast below throws.
            mapFragment = new MapInfoWindowFragment();
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(getId(), mapFragment).commitAllowingStateLoss();
            // Attached after the add is queued; readiness comes through setMapReadyListener.
            googleMapView.attachToFragment(mapFragment);
        } else {
            baiduMapView = new MapView(context);
            addView(baiduMapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    public boolean isGoogle() {
        // The map kind is known by whether the Google controller exists.
        return googleMapView != null;
    }

    public void setOnMapReadyListener(final OnMapReadyListener listener) {
        if (isGoogle()) {
            googleMapView.setMapReadyListener(listener);
        } else {
            // No engine to wait for, so ready is reported on the next UI pass, after this call
            // returns.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onMapReady();
                }
            });
        }
    }

    public void startLocation(LocationListener listener) {
        MapConfig.getInstance().startLocation(getContext(), listener);
    }

    public void stopLocation() {
        MapConfig.getInstance().stop();
    }

    /**
     * Baidu views ignore this and the marker and popup calls below.
     */
    public void setMyLocation(LocationInfo2 location) {
        if (isGoogle()) {
            googleMapView.moveToLocation(location);
        }
    }

    public void showLocationPopup(View popup, LocationInfo2 location) {
        if (isGoogle()) {
            googleMapView.showInfoWindow(popup, location);
        }
    }

    public void addMarker(LocationInfo2 location, int iconId, View popup) {
        if (isGoogle()) {
            googleMapView.showMarkerWithInfo(location, iconId, popup);
        }
    }

    public void clearMarkers() {
        if (isGoogle()) {
            googleMapView.clearMap();
        }
    }

    /** 地图碎片随界面暂停/恢复，百度地图没有引擎，这里无需处理。 */
    public void pauseMap() {
    }

    public void resumeMap() {
    }

    public void destroyMap() {
        // commitAllowingStateLoss does not throw after state is saved, but the removal may be
        // dropped.
        if (isGoogle()) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .remove(mapFragment).commitAllowingStateLoss();
        }
    }
}
