package unnamed;

/**
 * Integer、Short、Byte 写成数字，null 写 null
 */
public class IntegerSerializer extends LongSerializer {
    /**
     * Shared instance. It adds nothing, so all writing is LongSerializer's.
     */
    public static final IntegerSerializer INSTANCE = new IntegerSerializer();
}
