package unnamed;

/**
 * The key a group of stored items belongs to (for example the address they came from).
 */
public class DataKey {
    /**
     * Final and set once; the constructor does not reject null.
     */
    public final String key;

    public DataKey(String key) {
        this.key = key;
    }
}
