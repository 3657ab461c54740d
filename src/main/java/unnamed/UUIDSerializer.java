package unnamed;

/**
 * 写成带引号的字符串
 */
public class UUIDSerializer extends StringSerializer {
    /**
     * Shared instance. Values are written exactly as StringSerializer writes them.
     */
    public static final UUIDSerializer INSTANCE = new UUIDSerializer();
}
