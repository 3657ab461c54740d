/*
 * Sends nearby place searches to one of two providers, picked by the string in MapConfig.mapType.
 * The Baidu value wraps a PoiSearch in a PoiSearchHelper, and the Google value uses a
 * GoogleSearchDelegate. getInstance builds one shared instance lazily. Callers set a listener, run
 * searches and then call destroy, which clears the instance so the next getInstance builds a new
 * one.
 */
package unnamed;

import com.baidu.mapapi.search.poi.PoiSearch;

public class MapSearchManager {

    public static MapSearchManager instance;
    public static final Object LOCK = new Object();

    public PoiSearchHelper baiduDelegate;
    public PoiSearch poiSearch = null;

    public GoogleSearchDelegate googleDelegate;

    public MapSearchManager() {
        if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
            poiSearch = PoiSearch.newInstance();
            baiduDelegate = new PoiSearchHelper(poiSearch);
        }else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
            googleDelegate = new GoogleSearchDelegate();
        }
    }

    public static MapSearchManager getInstance() {
        if (instance == null) {
            // The second null test inside the LOCK block stops two threads that both saw null from
            // each building an instance.
            synchronized (LOCK) {
                if (instance == null)
                    instance = new MapSearchManager();
            }
        }

        return instance;
    }

    public void search(LocationInfo2 info, String keyword, int pageStart, int pageSize) {
        if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
            baiduDelegate.searchNearby(info, keyword, pageStart, pageSize);
        }else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
            googleDelegate.search(info, keyword, pageStart, pageSize);
        }
    }

    /**
     * Only the Baidu path holds a PoiSearch that needs destroying. Clearing instance makes later
     * calls construct afresh.
     */
    public void destroy() {
        if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
            poiSearch.destroy();
            baiduDelegate = null;
        }else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
            googleDelegate = null;
        }
        instance = null;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
            baiduDelegate.setSearchListener(listener);
        }else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
            googleDelegate.setOnPoiSearchListener(listener);
        }
    }


    public interface OnPoiSearchListener {
        void onGetPoiResult(PoiSearchResult result);
        void onGetPoiDetailResult(PoiDetailResult2 result);
    }

}
