package unnamed;

import android.content.Context;

/**
 * 处理一条分发来的消息
 */
public interface MessageProcessor {

    /**
     * Handles one dispatched message.
     */
    void processMessage(Context context, TypedMessage message);
}
