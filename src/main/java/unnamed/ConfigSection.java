package unnamed;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 配置段: 按名称存放的条目
 */
public class ConfigSection implements Serializable {
    public static class Entry implements Serializable {
        public String value;
    }

    /**
     * Keyed by entry name, e.g. the ConfigKeys names. Starts empty, never null.
     */
    public HashMap<String, Entry> entries = new HashMap<String, Entry>();
}
