// Stand-in for Baidu map SDK's PoiResult: the places a nearby search found.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    public List<PoiInfo> allPoi = new ArrayList<>();

    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
