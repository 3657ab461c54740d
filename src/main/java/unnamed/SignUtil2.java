package unnamed;

import java.util.Map;

/**
 * 开放接口签名：排序后的参数、附加内容（路径或请求体）和 client_secret 拼接后取 SHA-1
 */
public class SignUtil2 extends SignUtil {

    public static String sign(Map<String, Object> params, String clientSecret, String extra) {
        // A null extra adds nothing; the order is params, then extra, then secret.
        return Sha1Util.sha1(join(params) + (extra == null ? "" : extra) + clientSecret);
    }
}
