package unnamed;

import android.content.Context;

/**
 * 把收到的消息交给处理器
 */
public interface MessageHandler {

    /**
     * Hands one received item to the given processor.
     */
    void dispatch(Context context, DownloadItem message, MessageProcessor messageProcessor);
}
