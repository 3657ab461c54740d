package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 推送消息 Intent 的解析器登记表
 */
public class HandlerManager {

    private static HandlerManager instance;

    private final List<IntentResolver> resolvers = new CopyOnWriteArrayList<IntentResolver>();

    public static synchronized HandlerManager getInstance() {
        if (instance == null) {
            instance = new HandlerManager();
        }
        return instance;
    }

    public List<IntentResolver> getResolvers() {
        return resolvers;
    }
}
