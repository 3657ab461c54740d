package unnamed;

/**
 * AES 加解密 (即 CryptoUtil2)
 */
public class AesUtil extends CryptoUtil2 {
}
