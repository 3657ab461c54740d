package unnamed;

/**
 * 写成带引号的字符串
 */
public class URLSerializer extends StringSerializer {
    /**
     * Shared instance. Output is the same as StringSerializer.
     */
    public static final URLSerializer INSTANCE = new URLSerializer();
}
