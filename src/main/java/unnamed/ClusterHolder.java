/*
 * Holds one cluster per map provider and returns the items of whichever cluster matches the
 * configured map type.
 */
package unnamed;

import com.ralreno.onloc.locqry.LocInfo;

import java.util.Collection;

public class ClusterHolder<T extends LocInfo> {
	public com.google.maps.android.clustering.Cluster<T> googleCluster;
	public com.baidu.mapapi.clusterutil.clustering.Cluster<T> baiduCluster;
	
	public Collection<T> getItems(){
		if(MapConfig.mapType.equals("MAP_TYPE_BAIDU")){
			if(baiduCluster!=null)
				return baiduCluster.getItems();
		}else if(MapConfig.mapType.equals("MAP_TYPE_GOOGLE")){
			if(googleCluster!=null)
				return googleCluster.getItems();
		}
		
		// Null when the map type matches neither provider or the matching cluster is unset.
		return null;
	}
}
