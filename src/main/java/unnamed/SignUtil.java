package unnamed;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口签名：参数按名排序拼成 "名=值&名=值"，接上密钥后取 MD5（十六进制）
 */
public class SignUtil {

    public static String sign(Map<String, String> params, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((join(params) + key).getBytes("UTF-8"));
            return HexUtils.toHexString(digest);
        } catch (Exception e) {
            // Checked exceptions from the digest or the charset are rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** 空值的参数不参与签名 */
    static String join(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders keys by natural String order, e.g. {b=2, a=1} joins as a=1&b=2.
        for (Map.Entry<String, ?> entry : new TreeMap<String, Object>(params).entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
