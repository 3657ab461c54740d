package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 通知里带来的参数值（URL 编码）还原
 */
public final class ValueUtils {

    public static String decode(String value) throws UnsupportedEncodingException {
        // Null passes through. "+" decodes to a space and "%2F" to "/".
        return value == null ? null : URLDecoder.decode(value, "UTF-8");
    }
}
