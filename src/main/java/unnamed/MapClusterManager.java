/*
 * Presents Baidu and Google map clustering through one API, choosing a backend by
 * MapConfig.mapType when constructed. Every method re-reads that same string and forwards to the
 * matching cluster manager. If the string is neither value, no manager is created, setters do
 * nothing, getSelectedItem returns null and getSelectedIndex returns 0. Click callbacks from
 * either library are adapted to this class's two listener interfaces, with clusters wrapped in a
 * ClusterHolder. Items given to addItem are grouped when cluster() runs.
 */
package unnamed;

import android.content.Context;

import com.baidu.mapapi.clusterutil.MarkerManager;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.ralreno.oncon.map.CustomMapView;
import com.ralreno.onloc.locqry.LocInfo;

public class MapClusterManager<T extends LocInfo> {

	public Context context;
	public CustomMapView mapView;
	/**
	 * Set only in Baidu mode; in Google mode it stays null.
	 */
	public BaiduMap baiduMap;

	/**
	 * At most one of the two managers is non-null, matching the map type read in the constructor.
	 */
	public ClusterManager baiduClusterManager;
	public com.google.maps.android.clustering.ClusterManager googleClusterManager;

	public MapClusterManager(Context context, CustomMapView mapView){
		this.context = context;
		this.mapView = mapView;

		// mapType must not change after construction, because later calls would then reach the
		// manager that was never created.
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			baiduMap = mapView.baiduMapView.getMap();
			baiduClusterManager = new ClusterManager<T>(context, baiduMap);
			// The Baidu manager is registered for map status changes and marker clicks so that it
			// receives pans, zooms and marker taps.
			baiduMap.setOnMapStatusChangeListener(baiduClusterManager);
			baiduMap.setOnMarkerClickListener(baiduClusterManager);

		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			googleClusterManager = new com.google.maps.android.clustering.ClusterManager<T>(this.context, mapView.googleMapView.googleMap);

		}
	}

	public void setClusterClickListener(final ClusterClickListener clusterClickListener) {
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			baiduClusterManager.setOnClusterClickListener(
					new ClusterManager.OnClusterClickListener<T>(){
						@Override
						public boolean onClusterClick(final Cluster<T> cluster) {
							// Only the field for the active backend is set in the holder; the
							// other stays null.
							ClusterHolder clusterHolder = new ClusterHolder();
							clusterHolder.baiduCluster = cluster;
							if (clusterClickListener != null) {
								clusterClickListener.onClusterClick(clusterHolder);
							}
							// The listener's boolean result is ignored, and false is always
							// returned, so the library does not treat the click as consumed.
							return false;
						}			
					}
					);

		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			googleClusterManager.setOnClusterClickListener(
					new com.google.maps.android.clustering.ClusterManager.OnClusterClickListener<T>(){
						@Override
						public boolean onClusterClick(final com.google.maps.android.clustering.Cluster<T> cluster) {
							ClusterHolder clusterHolder = new ClusterHolder();
							clusterHolder.googleCluster = cluster;
							if (clusterClickListener != null) {
								clusterClickListener.onClusterClick(clusterHolder);
							}
							return false;
						}			
					}
					);
		}
	}

	public void setClickedItem(T locInfo) {
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			// Forwards to the active backend's own click-icon handling for this item.
			baiduClusterManager.setClickIcon(locInfo);
		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			googleClusterManager.setClickIcon(locInfo);
		}
	}

	public void setUnclickedItem(T locInfo) {
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			baiduClusterManager.setUnClickIcon(locInfo);
		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			googleClusterManager.setUnClickIcon(locInfo);
		}
	}

	public T getSelectedItem() {
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			// Looks up the item at the manager's current selected index; the cast to T is
			// unchecked.
			return (T)baiduClusterManager.getItemByIdx(baiduClusterManager.selectedInfoIdx);
		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			return (T)googleClusterManager.getItemByIdx(googleClusterManager.selectedInfoIdx);
		}
		return null;
	}

	public void setClusterItemClickListener(final ClusterItemClickListener clusterItemClickListener) {
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			baiduClusterManager.setOnClusterItemClickListener(
					new ClusterManager.OnClusterItemClickListener<T>() {
						@Override
						public boolean onClusterItemClick(T item) {
							if (clusterItemClickListener != null) {
								clusterItemClickListener.onClusterItemClick(item);
							}
							return false;
						}

					}
					);
		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			googleClusterManager.setOnClusterItemClickListener(
					new com.google.maps.android.clustering.ClusterManager.OnClusterItemClickListener<T>() {
						@Override
						public boolean onClusterItemClick(T item) {
							if (clusterItemClickListener != null) {
								clusterItemClickListener.onClusterItemClick(item);
							}

							return false;
						}

					}
					);
		}

	}
	
	public void cluster() {
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			baiduClusterManager.cluster();
		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			googleClusterManager.cluster();
		}
	}
	
	public int getSelectedIndex() {
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			return baiduClusterManager.selectedInfoIdx;
		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			return googleClusterManager.selectedInfoIdx;
		}
		// 0 is returned when neither backend is active, which cannot be told apart from a real
		// first index.
		return 0;
	}
	
	public void setSelectedIndex(int idx) {
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			// Written straight into the manager's field; it is read back by getSelectedIndex and
			// getSelectedItem.
			baiduClusterManager.selectedInfoIdx = idx;
		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			googleClusterManager.selectedInfoIdx = idx;
		}
	}

	public void setNeedAnchor(boolean needAnchor) {
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			baiduClusterManager.needAnchor = needAnchor;
		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			googleClusterManager.needAnchor = needAnchor;
		}
	}

	public void addItem(T item) {
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			// Items are held by the manager and are grouped only when cluster() runs.
			baiduClusterManager.addItem(item);
		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			googleClusterManager.addItem(item);
		}
	}

	public void clear() {
		if (MapConfig.mapType.equals("MAP_TYPE_BAIDU")) {
			// Clears the item list and then empties both the single-marker and the cluster-marker
			// collections, so nothing stays drawn; each collection is null-checked before
			// clearing.
			baiduClusterManager.clearItems();
			MarkerManager.Collection markerCollection = baiduClusterManager.getMarkerCollection();
			if (markerCollection != null) {
				markerCollection.clear();
			}
			MarkerManager.Collection clusterMarkerCollection = baiduClusterManager.getClusterMarkerCollection();
			if (clusterMarkerCollection != null) {
				clusterMarkerCollection.clear();
			}

		}else if (MapConfig.mapType.equals("MAP_TYPE_GOOGLE")) {
			googleClusterManager.clearItems();
			com.google.maps.android.MarkerManager.Collection markerCollection = googleClusterManager.getMarkerCollection();
			if (markerCollection != null) {
				markerCollection.clear();
			}
			com.google.maps.android.MarkerManager.Collection clusterMarkerCollection = googleClusterManager.getClusterMarkerCollection();
			if (clusterMarkerCollection != null) {
				clusterMarkerCollection.clear();
			}
		}
	}
	
	/**
	 * Gets the clicked cluster wrapped in a ClusterHolder; the boolean it returns is not used by
	 * this class.
	 */
	public static interface ClusterClickListener<T extends LocInfo> {
		/**
		 * Called when a cluster is clicked.
		 */
		boolean onClusterClick(final ClusterHolder<T> clusterHolder);
	}
	
	/**
	 * Gets the clicked item itself; as with cluster clicks, the returned boolean is ignored.
	 */
	public static interface ClusterItemClickListener<T extends LocInfo> {
		/**
		 * Called when a cluster item is clicked.
		 */
		boolean onClusterItemClick(T item);
	}

}
