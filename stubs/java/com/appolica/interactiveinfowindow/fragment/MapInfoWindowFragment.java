// Stand-in for appolica interactive-info-window's MapInfoWindowFragment (obfuscated members kept): a Google SupportMapFragment that also owns the info-window manager.
package com.appolica.interactiveinfowindow.fragment;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import unnamed.InfoWindowHelper;

public class MapInfoWindowFragment extends SupportMapFragment {
    private InfoWindowHelper infoWindowHelper;

    /** getMapAsync: the callback gets the map once it is ready. */
    public void a(OnMapReadyCallback callback) {
        getMapAsync(callback);
    }

    /** The info-window manager of this map. */
    public InfoWindowHelper a() {
        if (infoWindowHelper == null) {
            infoWindowHelper = new InfoWindowHelper();
        }
        return infoWindowHelper;
    }
}
