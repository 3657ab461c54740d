package unnamed;

/**
 * 用服务端公钥 (Base64) RSA 加密; 失败时返回空数组
 */
public class CryptoUtil {
    public static byte[] encrypt(byte[] data, String publicKey) {
        try {
            return RsaUtil.encryptWithPublicKey(data, publicKey);
        } catch (Exception e) {
            // Any failure yields an empty array, never null or an exception.
            return new byte[0];
        }
    }
}
