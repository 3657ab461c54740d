// Stand-in for Baidu map SDK's OnGetPoiSearchResultListener: results of a place search.
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailSearchResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
