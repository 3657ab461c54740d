package unnamed;

/**
 * 企业列表接口的协议版本
 */
public class AppConfig3 {
    /**
     * Mutable, but app_config.properties cannot set it because AppConfig2 only writes AppConfig.
     */
    public static String version = "2.0";
}
