package unnamed;

import java.util.Map;

/**
 * Map 工具
 */
public class MapUtils {

    /**
     * Puts only a non-null key with a non-null value.
     */
    public static <K, V> void put(Map<K, V> map, K key, V value) {
        // A null key or value is skipped, so an existing entry is left in place, never cleared.
        if (key != null && value != null) {
            map.put(key, value);
        }
    }
}
