package unnamed;

/**
 * 位置列表项
 */
public class LocItem {

    public String name;
    public String address;
    public String addrStr;
    public String city;
    /**
     * Three fields of the same type; nothing here keeps them in step.
     */
    public LocationInfo2 location;
    public LocationInfo2 locationInfo;
    public LocationInfo2 info;
}
