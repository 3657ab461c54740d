package unnamed;

/**
 * 日志标签
 */
public class LogConfig {

    /**
     * This is a compile-time constant and is inlined into callers, so they must be rebuilt when it
     * changes.
     */
    public static final String jsonTag = "json";
}
