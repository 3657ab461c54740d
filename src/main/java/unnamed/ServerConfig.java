package unnamed;

/**
 * 同步服务器的配置：是否走 https
 */
public class ServerConfig {
    private static final ServerConfig instance = new ServerConfig();
    public boolean secure = true;

    public static ServerConfig get() {
        return instance;
    }
}
