package unnamed;

/**
 * 同步服务器的配置（共用一份）
 */
public class ServerConfig {
    /**
     * Created when the class loads, so get never returns null.
     */
    private static final ServerConfig instance = new ServerConfig();

    public static ServerConfig get() {
        return instance;
    }
}
