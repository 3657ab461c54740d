package unnamed;

/**
 * 从别的应用或转发进来、等待发到聊天里的内容；发出后清空，以免重复发送
 */
public class ShareState {
    private static ShareState instance;
    public Object pending;

    public static synchronized ShareState getInstance() {
        if (instance == null) {
            instance = new ShareState();
        }
        return instance;
    }

    /**
     * Call after the pending content is sent, so it is not sent twice.
     */
    public void reset() {
        pending = null;
    }
}
