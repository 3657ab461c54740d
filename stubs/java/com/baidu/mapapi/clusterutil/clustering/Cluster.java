// Stand-in for Baidu map SDK clusterutil's Cluster: items shown as one marker.
package com.baidu.mapapi.clusterutil.clustering;

import java.util.Collection;

public interface Cluster<T> {
    Collection<T> getItems();
}
