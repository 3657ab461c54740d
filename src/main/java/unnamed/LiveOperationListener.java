package unnamed;

import java.util.HashMap;

/**
 * 直播操作通知（LISTENER_IM_LIVE_OP）
 */
public interface LiveOperationListener {

    /**
     * Keys and values are both plain strings.
     */
    void onLiveOperation(HashMap<String, String> data);
}
