package com.ralreno.onloc.common.util;

public class Base64 {
    /** 不换行的标准 Base64 编码 */
    public static String encodeBytes(byte[] source) {
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }
}
