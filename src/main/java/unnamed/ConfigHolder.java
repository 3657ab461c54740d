package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置持有者：当前配置、正在执行的拉取任务、配置更新的监听者
 */
public class ConfigHolder {

    public interface ConfigListener {
        void onConfigUpdated(RemoteConfig config);
    }

    public RemoteConfig config;
    public BackgroundTasks.Task task;
    public long updateTime;
    public final List<ConfigListener> listeners = new ArrayList<ConfigListener>();

    public static void setConfig(ConfigHolder owner, RemoteConfig config) {
        owner.config = config;
    }

    public static RemoteConfig getConfig(ConfigHolder owner) {
        return owner.config;
    }

    public static void setTask(ConfigHolder owner, BackgroundTasks.Task task) {
        owner.task = task;
    }

    /** 记下配置更新时间 */
    public static void markUpdated(ConfigHolder owner) {
        owner.updateTime = System.currentTimeMillis();
    }

    public static List<ConfigListener> getListeners(ConfigHolder owner) {
        return owner.listeners;
    }
}
