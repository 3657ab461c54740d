package unnamed;

/**
 * 推送通道的主机名
 */
public class HostConstants {

    /** 测试环境的推送主机 */
    public static final String testHost = "test.xmpush.xiaomi.com";
}
