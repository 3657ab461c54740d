package unnamed;

/**
 * 空内容判断：null 或只有空白
 */
public class MessageFilter {

    /**
     * Unlike TextUtils.isEmpty, whitespace such as "  " also counts as empty.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * An empty notice has nothing to parse.
     */
    public static boolean isFiltered(String text) {
        return isEmpty(text);
    }
}
