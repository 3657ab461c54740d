package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置持有者：当前配置、正在执行的拉取任务、配置更新的监听者
 */
public class g41 {

    public interface a {
        void a(ew0 config);
    }

    public ew0 config;
    public tr0.b task;
    /**
     * Wall-clock milliseconds, set by a_7; 0 until the first update.
     */
    public long updateTime;
    /**
     * Created once and never replaced; a_6 hands out this same list, not a copy.
     */
    public final List<a> listeners = new ArrayList<a>();

    public static void a(g41 owner, ew0 config) {
        owner.config = config;
    }

    public static ew0 a(g41 owner) {
        return owner.config;
    }

    public static void a(g41 owner, tr0.b task) {
        owner.task = task;
    }

    /** 记下配置更新时间 */
    public static void a_7(g41 owner) {
        owner.updateTime = System.currentTimeMillis();
    }

    public static List<a> a_6(g41 owner) {
        return owner.listeners;
    }
}
