package com.ralreno.onloc.common.util;

public class StringUtil {
    /** null、空串或全是空白都算空 */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0;
    }
}
