package unnamed;

/**
 * 定位点：轨迹上报的点，或定位结果附近的 POI
 */
public class LocationPoint {

    public String uid;
    public String name;
    public String category;
    /**
     * Coordinates are kept and uploaded as given strings, while radius and distance are ints.
     */
    public String latitude;
    public String longitude;
    public int radius;
    public String district;
    public int distance;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }
}
