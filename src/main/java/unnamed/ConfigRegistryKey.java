package unnamed;

/**
 * 缓存的配置对象的键
 */
public class ConfigRegistryKey {
    public static final String LAUNCH_CONFIG = "launch_config";
}
