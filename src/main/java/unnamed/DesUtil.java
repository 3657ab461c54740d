/*
 * Encrypts and decrypts strings with DES in ECB mode with PKCS5 padding; both the key and the
 * ciphertext are passed as text that ByteUtils2 converts to and from bytes, so the output of
 * encrypt can be given straight to decrypt with the same key.
 */
package unnamed;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

    public static String decrypt(String encryptedData, String key) throws Exception {
        byte[] byteMi = ByteUtils2.decode(encryptedData);
        SecretKeySpec spec = new SecretKeySpec(ByteUtils2.decode(key), "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, spec);
        byte[] decryptedBytes = cipher.doFinal(byteMi);
        // The bytes become text with the platform default charset, the same one encrypt uses in
        // getBytes.
        return new String(decryptedBytes);
    }

    public static String encrypt(String data, String key) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(ByteUtils2.decode(key), "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, spec);
        byte[] encryptedBytes = cipher.doFinal(data.getBytes());
        return ByteUtils2.encode(encryptedBytes);
    }


}
