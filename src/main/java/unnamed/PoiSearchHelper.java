/*
 * Wraps a Baidu PoiSearch. searchNearby builds a nearby query around a location. The listener set
 * by setSearchListener receives the asynchronous results, converted into PoiSearchResult or
 * PoiDetailResult2 with their errors mapped onto SearchError.
 */
package unnamed;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

public class PoiSearchHelper {
    public PoiSearch poiSearch;

    public PoiSearchHelper(PoiSearch poiSearch) {
        this.poiSearch = poiSearch;
    }

    public void searchNearby(LocationInfo2 nowLocation, String keyStr, int distance, int position) {
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        // A null or empty keyword leaves the keyword unset on the option.
        if (!TextUtils.isEmpty(keyStr)) {
            poiNearbySearchOption.keyword(keyStr);
        }
        poiNearbySearchOption.location(new LatLng(nowLocation.getLatitude(), nowLocation.getLongitude()));
        // position is passed as the result page number and distance as the search radius.
        poiNearbySearchOption.pageNum(position);
        poiNearbySearchOption.radius(distance);
        poiSearch.searchNearby(poiNearbySearchOption);
    }

    public void setSearchListener(final MapSearchManager.OnPoiSearchListener listener) {
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                PoiSearchResult poiSearchResult = new PoiSearchResult();
                // Maps by enum name, so SearchError needs a constant with the same name as each
                // Baidu error code; otherwise valueOf throws IllegalArgumentException inside the
                // callback.
                poiSearchResult.listener = SearchError.valueOf(poiResult.error.name());
                poiSearchResult.poiResult = poiResult;
                listener.onGetPoiResult(poiSearchResult);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
                PoiDetailResult2 poiDetailResult = new PoiDetailResult2();
                // Only the error code is copied; the rest of the detail result is not passed on.
                poiDetailResult.error = SearchError.valueOf(poiDetailSearchResult.error.name());
                listener.onGetPoiDetailResult(poiDetailResult);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
    }

}
