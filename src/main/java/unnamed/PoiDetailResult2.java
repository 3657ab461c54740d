package unnamed;

/**
 * POI 详情检索结果
 */
public class PoiDetailResult2 {

    /**
     * Error state of the search, kept beside the result fields.
     */
    public SearchError error;
    public String name;
    public String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
