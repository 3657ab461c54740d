// Stand-in for the app's copy of android-maps-utils's ClusterManager (with selected-item icons): keeps the items, the selection and the click listeners; it draws no markers.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.maps.android.MarkerManager;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager<T> {
    public final GoogleMap map;
    public final List<T> items = new ArrayList<>();
    public final MarkerManager.Collection markerCollection = new MarkerManager.Collection();
    public final MarkerManager.Collection clusterMarkerCollection = new MarkerManager.Collection();
    public int selectedInfoIdx;
    public boolean needAnchor;
    public T clickedItem;
    public OnClusterClickListener<T> clusterClickListener;
    public OnClusterItemClickListener<T> clusterItemClickListener;

    public interface OnClusterClickListener<T> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T> {
        boolean onClusterItemClick(T item);
    }

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        clusterItemClickListener = listener;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
        clickedItem = null;
    }

    public T getItemByIdx(int idx) {
        return idx >= 0 && idx < items.size() ? items.get(idx) : null;
    }

    /** Marks the item as the clicked one; its index becomes the selected index. */
    public void setClickIcon(T item) {
        clickedItem = item;
        selectedInfoIdx = items.indexOf(item);
    }

    public void setUnClickIcon(T item) {
        if (clickedItem == item) {
            clickedItem = null;
        }
    }

    /** No map engine draws here, so clustering places no markers. */
    public void cluster() {
        markerCollection.clear();
        clusterMarkerCollection.clear();
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markerCollection;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkerCollection;
    }
}
