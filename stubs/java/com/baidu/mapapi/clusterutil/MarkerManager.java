// Stand-in for Baidu map SDK clusterutil's MarkerManager: groups of markers on the map (this stand-in draws none).
package com.baidu.mapapi.clusterutil;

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
