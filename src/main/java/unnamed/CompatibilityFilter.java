package unnamed;

/**
 * JSON 序列化时日期的默认格式
 */
public class CompatibilityFilter {
    /**
     * Uses 24-hour HH, so afternoon hours print as 13 to 23 with no AM/PM marker.
     */
    public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
}
