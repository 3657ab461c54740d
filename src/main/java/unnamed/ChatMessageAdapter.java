package unnamed;

import android.content.Context;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;

import java.util.List;
import java.util.Map;

/**
 * 聊天界面（单聊、群聊、群发）的消息列表适配器：即 MessageListAdapter2，各界面用这里的名字
 * 进出多选、取选中消息、判断是否含不能转发的消息，并在离开时停止正在播放的语音。
 */
public class ChatMessageAdapter extends MessageListAdapter2 {

    public MiniIlbcPlayerView playerView;

    public ChatMessageAdapter(Context context, CallLauncher peerInfo, String chatId, String peerName,
                              List<SIXmppMessage> messages, ChatMessageType.ChatKind chatKind) {
        super(context, peerInfo, chatId, peerName, messages, chatKind);
    }

    public Map getSelectedItems() {
        // Both selection getters return the parent's selected-message map.
        return getSelectedMessages();
    }

    public Map getSelectedMap() {
        return getSelectedMessages();
    }

    public void setSelectMode(boolean selectMode, int position) {
        // Both select-mode setters forward the same arguments to setSelectionMode.
        setSelectionMode(selectMode, position);
    }

    public void setMultiSelectMode(boolean selectMode, int position) {
        setSelectionMode(selectMode, position);
    }

    public boolean hasSpecialMessage() {
        return hasNonForwardableMessages();
    }
}
