/*
 * Mutable holder for a map marker's position, title, snippet, type and rotation, set field by
 * field through its setters.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

public class MapMarkerInfo {
    public LatLng position;
    public String title;
    public int markerType;
    public double rotation;
    public String snippet;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public void setMarkerType(int markerType) {
        this.markerType = markerType;
    }

    /**
     * Shallow copy: the new instance shares the same LatLng and String references, while
     * markerType and rotation are copied by value, so calling setters on the copy leaves this one
     * unchanged.
     */
    public MapMarkerInfo copy() {
        MapMarkerInfo info = new MapMarkerInfo();
        info.position = this.position;
        info.title = this.title;
        info.markerType = this.markerType;
        info.rotation = this.rotation;
        info.snippet = this.snippet;
        return info;
    }
}
