package unnamed;

/**
 * 字符串与号码整理
 */
public class StringUtils3 extends StringUtils2 {

    /**
     * Whitespace-only counts as blank, since trim strips leading and trailing characters up to
     * space.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String nonNull(String s) {
        return nullToEmpty(s);
    }

    public static String emptyIfNull(String s) {
        return nullToEmpty(s);
    }

    /**
     * Never returns null: null becomes "", so callers can chain further calls.
     */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    public static String normalize(String s) {
        return trim(s);
    }

    public static String clean(String s) {
        return trim(s);
    }

    /**
     * SIM ids are only trimmed; nothing else is changed.
     */
    public static String formatSimId(String simId) {
        return trim(simId);
    }

    public static String normalizeSimId(String simId) {
        return trim(simId);
    }

    public static int length(String s) {
        return s == null ? 0 : s.length();
    }

    /** 长度，非 ASCII 字符（如汉字）算两个 */
    public static int getLength(String s) {
        // Counts display width: "ab汉" gives 1 + 1 + 2 = 4; null gives 0.
        int n = 0;
        for (int i = 0; i < length(s); i++) {
            n += s.charAt(i) < 128 ? 1 : 2;
        }
        return n;
    }

    /** 号码去掉空格、横线，去掉国家码 +86/0086，其它国家的 "+" 写成 "00" */
    public static String formatMobile(String mobile) {
        // Example: "+86 138-0000-1111" gives "13800001111", "+1 555" gives "001555", and null
        // gives "".
        String m = trim(mobile).replace(" ", "").replace("-", "");
        // The +86 check must come before the plain "+" branch, or "+86..." would become "0086..."
        // and keep the country code.
        if (m.startsWith("+86")) {
            return m.substring(3);
        } else if (m.startsWith("0086")) {
            return m.substring(4);
        } else if (m.startsWith("+")) {
            return "00" + m.substring(1);
        }
        return m;
    }

    public static String normalizeMobile(String mobile) {
        return formatMobile(mobile);
    }

    public static String normalizePhone(String mobile) {
        return formatMobile(mobile);
    }

    public static String normalizePhoneNumber(String mobile) {
        return formatMobile(mobile);
    }

    public static String formatPhoneNumber(String mobile) {
        return formatMobile(mobile);
    }

    public static String normalizeNumber(String number) {
        return formatMobile(number);
    }

    public static String formatNumber(String number) {
        return formatMobile(number);
    }

    public static String stripNumberPrefix(String mobile) {
        return formatMobile(mobile);
    }

    /**
     * Usernames, cache keys and chat data all go through formatMobile, so they match one another
     * only while that stays the same.
     */
    public static String normalizeUsername(String username) {
        return formatMobile(username);
    }

    /** 头像缓存的键 */
    public static String toHeadKey(String mobile) {
        return formatMobile(mobile);
    }

    /** 昵称表的键 */
    public static String toNicknameKey(String mobile) {
        return formatMobile(mobile);
    }

    /** 单聊界面 "data" 参数：对方号码 */
    public static String toChatData(String mobile) {
        return formatMobile(mobile);
    }

    /** 公众号的会话 id 以 "gz" 开头 */
    public static boolean isPublicAccount(String id) {
        return id != null && id.startsWith("gz");
    }

    /** 带 "@@@" 分隔的格式化消息文本 */
    public static boolean isFormattedText(String text) {
        return text != null && text.contains("@@@");
    }

    public static boolean j(String text) {
        return isFormattedText(text);
    }

    /** 语音时长，秒 */
    public static String formatDuration(int seconds) {
        // Example: 15 gives 15" (the seconds mark is a double quote).
        return seconds + "\"";
    }

    /** "8:5" 写成 "08:05" */
    public static String formatTime(String time) {
        String[] parts = trim(time).split(":");
        // Anything without exactly one colon comes back only trimmed.
        if (parts.length != 2) {
            return trim(time);
        }
        // Example: " 8 : 5 " gives "08:05"; a non-numeric part throws NumberFormatException.
        return String.format("%02d:%02d", Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
    }
}
