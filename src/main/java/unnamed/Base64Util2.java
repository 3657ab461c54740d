package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 编码成字节, 以及字节转文字
 */
public class Base64Util2 {
    public static byte[] encode(byte[] data) {
        // Returns the Base64 text as bytes without line breaks, not as a String.
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] encodeBytes(byte[] data) {
        return encode(data);
    }

    public static String asString(byte[] data) {
        // Only turns UTF-8 bytes into text. encodeToString and toText do no Base64 work of their
        // own.
        return new String(data, StandardCharsets.UTF_8);
    }

    public static String encodeToString(byte[] data) {
        return asString(data);
    }

    public static String toText(byte[] data) {
        return asString(data);
    }
}
