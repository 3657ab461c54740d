package unnamed;

/**
 * 聊天界面的回调
 */
public class ChatUiCallbacks {
    public interface ChatUiListener {
        void enterCopyMode(int selectedPosition);

        void onChatSync(String userId);

        void onChatUpdated(String chatId);

        void onChatRemoved(String chatId);

        void onMessagesCleared();
    }
}
