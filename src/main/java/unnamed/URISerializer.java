package unnamed;

/**
 * 写成带引号的字符串
 */
public class URISerializer extends StringSerializer {
    /**
     * Shared instance. The class adds nothing to StringSerializer.
     */
    public static final URISerializer INSTANCE = new URISerializer();
}
