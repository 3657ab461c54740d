/*
 * Builds a fresh list of location items for the configured map type. For Baidu the items come from
 * the search result, and for Google they are copied from the results field.
 */
package unnamed;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchResult {
	public List<LocItem> results = new ArrayList<LocItem>();
	public PoiResult poiResult;
	public SearchError listener;

	public List<LocItem> getPoiItems(){
		List<LocItem> poiItems = new ArrayList<LocItem>();
		// Any other map type, or a missing Baidu result, returns an empty list.
		if(MapConfig.mapType.equals("MAP_TYPE_BAIDU")){
			if(poiResult != null && poiResult.getAllPoi() != null){
				List<PoiInfo> list = poiResult.getAllPoi();
				for (PoiInfo poiInfo : list) {
					LocItem poi = new LocItem();
					poi.name = poiInfo.name;
					poi.address = poiInfo.address;
					// Each point's coordinates are copied into a new LocationInfo2.
					LocationInfo2 endLoc = new LocationInfo2();
					endLoc.setLongitude(poiInfo.location.longitude);
					endLoc.setLatitude(poiInfo.location.latitude); 
					poi.location = endLoc;
					poi.city = poiInfo.city;
					poiItems.add(poi);
				}
			}
		}else if(MapConfig.mapType.equals("MAP_TYPE_GOOGLE")){
			poiItems.addAll(results);
		}
		return poiItems;
	}
}
