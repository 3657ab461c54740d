/*
 * Encrypts and decrypts byte arrays with an RSA public key given as Base64 X.509 bytes. Input is
 * split into blocks because PKCS#1 v1.5 padding limits each operation, and the outputs are
 * concatenated.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtil {
   /**
    * Each 128-byte input block is one ciphertext block of a 1024-bit key, so 384 bytes give three
    * blocks; empty input returns an empty array without calling the cipher.
    */
   public static byte[] decryptWithPublicKey(byte[] data, String publicKey) throws Exception {
      byte[] keyBytes = Base64Util.decode(publicKey);
      X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
      PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
      Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
      // 2 = decrypt mode; input is processed in 128-byte blocks
      cipher.init(2, key);
      int length = data.length;
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      int offset = 0;
      int blockIndex = 0;

      while(true) {
         int remaining = length - offset;
         if(remaining <= 0) {
            byte[] result = stream.toByteArray();
            stream.close();
            return result;
         }

         byte[] block;
         if(remaining > 128) {
            block = cipher.doFinal(data, offset, 128);
         } else {
            block = cipher.doFinal(data, offset, remaining);
         }

         stream.write(block, 0, block.length);
         ++blockIndex;
         // The offset is recomputed from the block count, so each block starts at a multiple of
         // the block size.
         offset = blockIndex * 128;
      }
   }

   /**
    * 117 bytes is 128 minus the 11 bytes of padding overhead. A 300-byte input splits into 117,
    * 117 and 66 and yields 3 × 128 = 384 bytes.
    */
   public static byte[] encryptWithPublicKey(byte[] data, String publicKey) throws Exception {
      byte[] keyBytes = Base64Util.decode(publicKey);
      X509EncodedKeySpec spec = new X509EncodedKeySpec(keyBytes);
      PublicKey key = KeyFactory.getInstance("RSA").generatePublic(spec);
      Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
      // 1 = encrypt mode; input is processed in 117-byte blocks
      cipher.init(1, key);
      int length = data.length;
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      int offset = 0;
      int blockIndex = 0;

      while(true) {
         int remaining = length - offset;
         if(remaining <= 0) {
            byte[] result = stream.toByteArray();
            stream.close();
            return result;
         }

         byte[] block;
         if(remaining > 117) {
            block = cipher.doFinal(data, offset, 117);
         } else {
            block = cipher.doFinal(data, offset, remaining);
         }

         stream.write(block, 0, block.length);
         ++blockIndex;
         offset = blockIndex * 117;
      }
   }
}
