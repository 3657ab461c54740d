package unnamed;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;

import java.util.List;
import java.util.Map;

/**
 * 群聊消息列表的适配器：即 MessageListAdapter2，群聊界面用这里的名字取选中消息、
 * 判断是否含不能转发的消息，并在离开时停止正在播放的语音。
 */
public class ChatMessageAdapter extends MessageListAdapter2 {

    public MiniIlbcPlayerView playerView;

    public ChatMessageAdapter(Context context, CallLauncher peerInfo, String chatId, String peerName,
                              List<SIXmppMessage> messages, ChatMessageType.ChatKind chatKind) {
        super(context, peerInfo, chatId, peerName, messages, chatKind);
    }

    public Map getSelectedItems() {
        return getSelectedMessages();
    }

    public boolean hasSpecialMessage() {
        return hasNonForwardableMessages();
    }
}
