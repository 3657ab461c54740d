package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密: 密钥取前 16 字节 (不足补 0), 文本结果为 Base64
 */
public class CryptoUtil2 {
    private static SecretKeySpec key(String key) {
        // Key bytes are cut or zero-padded to 16, so this is always AES-128: a 20-byte key uses
        // only its first 16.
        return new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16), "AES");
    }

    /** iv 为空时用 ECB, 否则用 CBC */
    public static byte[] encrypt(String data, String key, String iv) {
        try {
            Cipher cipher;
            if (iv == null || iv.isEmpty()) {
                cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key(key));
            } else {
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, key(key),
                        new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16)));
            }
            // Null data encrypts as an empty string; any failure returns an empty array.
            return cipher.doFinal((data == null ? "" : data).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static String encrypt(String data, String key) {
        // An empty iv selects ECB, which matches decrypt, since that also uses ECB.
        return Base64Util.encode(encrypt(data, key, ""));
    }

    public static String decrypt(String data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(key));
            return new String(cipher.doFinal(Base64Util.decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Bad Base64, a wrong key or a padding error all give an empty string.
            return "";
        }
    }
}
