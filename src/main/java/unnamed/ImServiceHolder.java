package unnamed;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppChat;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.core.im.listener.IMLoginListener;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

/**
 * IM 服务入口：登录、连接状态，以及单聊/群聊会话的创建
 */
public class ImServiceHolder {
    /**
     * Created lazily by getInstance and dropped by release. isConnected reports false while it is
     * null.
     */
    private static ImServiceHolder instance;

    public final ChatFactory chats = new ChatFactory();
    public final GroupChatFactory groupChats = new GroupChatFactory();
    /**
     * Starts true, so a first setEnabled(true) does nothing and does not log in.
     */
    public boolean enabled = true;

    public static synchronized ImServiceHolder getInstance() {
        if (instance == null) {
            instance = new ImServiceHolder();
            // 连接与群管理在首次使用 IM 服务时初始化（smack 的 Android 初始化、服务器心跳）
            ConnectionManager.getInstance().init(MyApplication.getApplicationInstance());
            GroupManager.getInstance().init(MyApplication.getApplicationInstance());
        }
        return instance;
    }

    public static ImServiceHolder getService() {
        return getInstance();
    }

    public static synchronized void release() {
        if (instance != null) {
            // Logs out before dropping the holder. The next getInstance builds a new one and runs
            // both init calls again.
            ConnectionManager.getInstance().logout(false, null);
            instance = null;
        }
    }

    public static boolean isConnected() {
        // The holder is checked first, so asking never triggers the init work in getInstance.
        return instance != null && ConnectionManager.getInstance().isConnected();
    }

    public void login(IMLoginListener listener) {
        AccountData data = AccountData.getInstance();
        // Credentials are read from AccountData on every login, so changed credentials apply to
        // the next login.
        ConnectionManager.getInstance().login(new SIXmppAccout(data.getIMUsername(), data.getIMPassword()), listener);
    }

    public SIXmppAccout getAccount() {
        return ConnectionManager.getInstance().account;
    }

    public ConnectionManager getConnectionManager() {
        return ConnectionManager.getInstance();
    }

    public GroupManager getGroupManager() {
        return GroupManager.getInstance();
    }

    /**
     * 停用时断开连接，重新启用时再登录
     */
    public void setEnabled(boolean enable) {
        // A repeat of the current value is ignored, so there is no double login or logout.
        if (enabled == enable) {
            return;
        }
        enabled = enable;
        if (enable) {
            // The listener is null, so the result of this re-login is not reported to anyone.
            login(null);
        } else {
            ConnectionManager.getInstance().logout(false, null);
        }
    }

    /**
     * getConnection and getChatManager both return the same chat factory.
     */
    public ChatFactory getConnection() {
        return chats;
    }

    public ChatFactory getChatManager() {
        return chats;
    }

    public GroupChatFactory getGroupChatManager() {
        return groupChats;
    }

    /**
     * Each createChat makes a new session object; nothing is cached per id.
     */
    public static class ChatFactory {
        public SIXmppChat createChat(String chatId) {
            return new SIXmppChat(chatId);
        }
    }

    public static class GroupChatFactory {
        public SIXmppGroupChat createChat(String groupId) {
            return new SIXmppGroupChat(groupId);
        }
    }
}
