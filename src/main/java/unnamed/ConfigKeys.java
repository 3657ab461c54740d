package unnamed;

/**
 * 启动配置段里的条目名
 */
public class ConfigKeys {
    public static final String HOME_CLOUD_NAME = "home_cloud_name";
    public static final String KEY_IM_DATA = "im_data";
    public static final String KEY_IM_ENTRANCE = "im_entrance";
}
