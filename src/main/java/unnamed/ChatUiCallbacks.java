package unnamed;

/**
 * 聊天界面的回调
 */
public class ChatUiCallbacks {
    public interface ChatUiListener extends MessageLongClickListener.MessageActionHost {
        void enterCopyMode(int selectedPosition);

        /**
         * By default multi-select only enters copy mode at the same position; override this to
         * make them differ.
         */
        default void onMultiSelect(int position) {
            enterCopyMode(position);
        }

        void onChatSync(String userId);

        void onChatUpdated(String chatId);

        void onChatRemoved(String chatId);

        void onMessagesCleared();
    }
}
