package unnamed;

/**
 * 接入服务端的客户端凭证: client_id、client_secret 和服务端 RSA 公钥 (占位, 由部署方填写);
 * rsaEncryptedTypes 里的接口用 RSA 加密, 其他用 AES
 */
public class ClientConfig {
    private static ClientConfig instance;

    /**
     * Empty by default, so no request type is listed for RSA.
     */
    public static String[] rsaEncryptedTypes = new String[0];

    public String clientId = "oncon_android";
    public String clientSecret = "YOUR_CLIENT_SECRET_0000";
    public String rsaPublicKey = "";

    /**
     * Lazily created once per process. Synchronized so concurrent first calls share one instance.
     */
    public static synchronized ClientConfig getInstance() {
        if (instance == null) {
            instance = new ClientConfig();
        }
        return instance;
    }
}
