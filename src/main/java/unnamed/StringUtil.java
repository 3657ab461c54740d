package unnamed;

/**
 * 同 StringUtil2，另判断服务器传回的 "null"
 */
public class StringUtil extends StringUtil2 {

    public static boolean isNull(String s) {
        // The match ignores case, so "NULL" and "Null" count as null too, as does empty.
        return isEmpty(s) || "null".equalsIgnoreCase(s);
    }
}
