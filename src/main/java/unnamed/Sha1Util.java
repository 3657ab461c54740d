/*
 * Returns the SHA-1 digest of a string's UTF-8 bytes as 40 lowercase hex characters, or null when
 * ReportUtil.a(content) is true or any exception is thrown.
 */
package unnamed;

import java.security.MessageDigest;

public final class Sha1Util {
    public static String sha1(String content) {
        try {
            if (ReportUtil.a(content))
                return null;
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.update(content.getBytes("UTF-8")); 
			byte messageDigest[] = digest.digest();
			StringBuilder hexString = new StringBuilder();
			for (int i = 0; i < messageDigest.length; i++)
				hexString.append(String.format("%02x", messageDigest[i]));
			return hexString.toString(); 
        }catch(Exception e){
            return null;
        }
	}
}
