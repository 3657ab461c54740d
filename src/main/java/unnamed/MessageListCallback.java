package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.List;

/**
 * 消息列表加载回调
 */
public interface MessageListCallback {

    /**
     * Called with the loaded messages.
     */
    void onMessagesLoaded(List<SIXmppMessage> messages);
}
