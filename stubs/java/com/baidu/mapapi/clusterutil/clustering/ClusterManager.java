// Stand-in for the app's copy of Baidu map SDK clusterutil's ClusterManager (with selected-item icons): keeps the items, the selection and the click listeners; it draws no markers.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.clusterutil.MarkerManager;

import java.util.ArrayList;
import java.util.List;

public class ClusterManager<T> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    public final BaiduMap map;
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

    public ClusterManager(Context context, BaiduMap map) {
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

    @Override
    public void onMapStatusChangeFinish(LatLng target, float zoom) {
        cluster();
    }

    @Override
    public boolean onMarkerClick(Object marker) {
        // Never calls the click listeners here, while clusterutil hands the click to its marker
        // manager.
        return false;
    }
}
