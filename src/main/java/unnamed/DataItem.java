package unnamed;

/**
 * One stored name/value item.
 */
public class DataItem {
    /**
     * Both fields are final, so the pair cannot change after construction.
     */
    public final String name;
    public final String value;

    public DataItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
