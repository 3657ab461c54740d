// Stand-in for android-maps-utils's Cluster: items shown as one marker.
package com.google.maps.android.clustering;

import java.util.Collection;

public interface Cluster<T> {
    Collection<T> getItems();
}
