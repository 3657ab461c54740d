// Stand-in for Baidu map SDK's PoiSearch: there is no Baidu search service here, so every search answers "not found".
package com.baidu.mapapi.search.poi;

public class PoiSearch {
    public OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Answers synchronously here; Baidu's search answers asynchronously.
     */
    public boolean searchNearby(PoiNearbySearchOption option) {
        if (listener != null) {
            listener.onGetPoiResult(new PoiResult());
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
