package unnamed;

import java.io.Serializable;

/**
 * 启动配置（缓存在 LAUNCH_CONFIG）：提示文字配置段与 IM 入口配置段
 */
public class LaunchConfig implements Serializable {

    /**
     * Writing this object fails unless ConfigSection is also Serializable whenever a section is
     * set.
     */
    public ConfigSection promptConfig;
    public ConfigSection section;
}
