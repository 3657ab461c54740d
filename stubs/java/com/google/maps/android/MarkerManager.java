// Stand-in for android-maps-utils's MarkerManager: groups of markers on the map (this stand-in draws none).
package com.google.maps.android;

import java.util.ArrayList;
import java.util.List;

public class MarkerManager {
    public static class Collection {
        public final List<Object> markers = new ArrayList<>();

        public void clear() {
            markers.clear();
        }
    }
}
