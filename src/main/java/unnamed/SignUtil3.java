package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 单点登录签名：帐号、号码、密码（"{MD5}" 加密码摘要）和签名密钥拼接后取 MD5
 */
public class SignUtil3 {

    private static byte[] md5Bytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** LDAP "{MD5}" 写法的密码摘要（Base64） */
    public static String md5(String password) {
        // NO_WRAP keeps the 24-character result for 16 digest bytes on one line.
        return Base64.encodeToString(md5Bytes(password), Base64.NO_WRAP);
    }

    public static byte[] sign(String name, String mobile, String password, String key) {
        // Null name or mobile count as empty; the result is the raw 16-byte digest.
        return md5Bytes(StringUtils3.nullToEmpty(name) + StringUtils3.nullToEmpty(mobile) + password + key);
    }

    /**
     * uid and account take the name and mobile places.
     */
    public static byte[] digest(String uid, String account, String password, String key) {
        return sign(uid, account, password, key);
    }
}
