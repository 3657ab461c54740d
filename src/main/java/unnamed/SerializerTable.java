package unnamed;

import java.util.HashMap;

/**
 * 类型到序列化器的对照表
 */
public class SerializerTable<K, V> {
    private final HashMap<K, V> table;

    public SerializerTable(int capacity) {
        table = new HashMap<K, V>(capacity);
    }

    /**
     * Both calls lock the instance. Registering a key again replaces the earlier value.
     */
    public synchronized void register(K key, V value) {
        table.put(key, value);
    }

    public synchronized V get(K key) {
        return table.get(key);
    }
}
