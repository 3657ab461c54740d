package unnamed;

import com.ralreno.oncon.api.core.im.manager.ConnectionManager;

/**
 * 聊天界面打开期间保持 IM 连接：打开时若已断开则唤醒心跳重连，并记录打开的界面数
 */
public class ImConnectionHelper {
    private static ImConnectionHelper instance;
    public int attached;

    public static synchronized ImConnectionHelper getInstance() {
        if (instance == null) {
            instance = new ImConnectionHelper();
        }
        return instance;
    }

    public synchronized void attach() {
        // The count goes up even when no reconnect is needed, so every attach needs a matching
        // detach.
        attached++;
        ConnectionManager manager = ConnectionManager.getInstance();
        // Without an account there is nothing to log back in with, so the heartbeat is not woken.
        if (!manager.isConnected() && manager.account != null) {
            manager.wakeupHeartBeat();
        }
    }

    public synchronized void detach() {
        // Extra detach calls stop at zero instead of going negative.
        if (attached > 0) {
            attached--;
        }
    }

}
