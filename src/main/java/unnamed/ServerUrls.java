package unnamed;

/**
 * 服务器下发的公共接口地址
 */
public class ServerUrls {
    /**
     * Static and null until set.
     */
    public static String commonHttps;
}
