package unnamed;

/**
 * 单点登录的状态和密钥 (密钥为占位)
 */
public class Constants {
    /**
     * Both flags start false and the ticket string starts empty.
     */
    public static boolean ssoEnabled = false;
    public static boolean ssoSessionCheck = false;
    public static String ssoTgt = "";
    public static String aesKey = "YOUR_SSO_AES_KEY";
}
