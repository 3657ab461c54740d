package unnamed;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹的点，及包住全部点的范围
 */
public class MediaHeader {

    public List<LatLng> latLngs = new ArrayList<LatLng>();

    public List<LatLng> getLatLngs() {
        return latLngs;
    }

    /**
     * Needs at least one point, because the bounds builder throws when nothing was included.
     */
    public LatLngBounds getBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }
        return builder.build();
    }
}
