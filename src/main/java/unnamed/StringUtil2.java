package unnamed;

/**
 * 同 StringUtils3，另有几个 null 安全的写法
 */
public class StringUtil2 extends StringUtils3 {

    /**
     * Aliases of isEmpty and nullToEmpty; a null input never throws here.
     */
    public static boolean isEmptyString(String s) {
        return isEmpty(s);
    }

    public static String toNonNull(String s) {
        return nullToEmpty(s);
    }

    public static String toSafeString(String s) {
        return nullToEmpty(s);
    }
}
