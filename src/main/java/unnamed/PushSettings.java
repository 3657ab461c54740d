package unnamed;

/**
 * 推送通道的默认设置
 */
public class PushSettings {

    /** 新建的推送配置默认开启 */
    public static boolean defaultEnabled = true;
}
