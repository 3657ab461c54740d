package unnamed;

import com.ralreno.oncon.api.SIXmppAccout;
import com.ralreno.oncon.api.SIXmppChat;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppHistoryManager;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ConnectionManager;
import com.ralreno.oncon.api.core.im.manager.GroupManager;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.network.NetInterface;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

/**
 * IM 入口: 监听器注册、单聊/群聊会话、连接与心跳; 退出或换号时清理 IM 状态
 */
public class ChatCleaner {
    /**
     * Created lazily under the class lock. clean, clearAll and clear drop it, so the next
     * getInstance builds a new Service and GroupService.
     */
    private static ChatCleaner instance;

    public final Service service = new Service();
    public final GroupService groupService = new GroupService();

    public static synchronized ChatCleaner getInstance() {
        if (instance == null) {
            instance = new ChatCleaner();
        }
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /** 丢弃当前实例, 下次使用时重新创建 */
    public static synchronized void clean() {
        instance = null;
    }

    /** 断开连接并清除登录信息 */
    public static synchronized void clearAll() {
        // Logout runs before the instance is dropped. Both happen under the class lock, so
        // getInstance cannot hand out the old instance in between.
        ConnectionManager.getInstance().logout(true, null);
        instance = null;
    }

    public static synchronized void clear() {
        // Same as clearAll except for the flag passed to logout.
        ConnectionManager.getInstance().logout(false, null);
        instance = null;
    }

    /**
     * All these getters return the same shared Service object; only their names differ.
     */
    public Service getMessageManager() {
        return service;
    }

    public Service getListenerManager() {
        return service;
    }

    public Service getGroupManager() {
        return service;
    }

    public Service getChatManager() {
        return service;
    }

    public Service getChatService() {
        return service;
    }

    public Service getConnection() {
        return service;
    }

    public Service getImClient() {
        return service;
    }

    /**
     * Both group getters return the same shared GroupService.
     */
    public GroupService getGroupChatManager() {
        return groupService;
    }

    public GroupService getGroupChatService() {
        return groupService;
    }

    public SIXmppAccout getAccount() {
        return ConnectionManager.getInstance().account;
    }

    /** 按当前登录账号重建 IM 账号 */
    public void reloadAccount() {
        AccountData data = AccountData.getInstance();
        // Replaces the account held by ConnectionManager with the current username and password.
        // It does not reconnect.
        ConnectionManager.getInstance().account = new SIXmppAccout(data.getIMUsername(), data.getIMPassword());
    }

    public void ensureConnection() {
        // The check and the relogin are separate calls, so two callers can both see the connection
        // as down.
        if (!ConnectionManager.getInstance().isConnected()) {
            ConnectionManager.getInstance().reLogin();
        }
    }

    public SIXmppMessage sendText(String groupId, String content) {
        // Always builds a group chat, even for a single-chat id, unlike Service.createChat.
        return groupService.createChat(groupId).sendTextMessage(content);
    }

    public SIXmppMessage getMessage(String account, String messageId) {
        // A new history manager is made on each call, bound to the IM username logged in at that
        // moment.
        return new SIXmppHistoryManager(MyApplication.getApplicationInstance(), AccountData.getInstance().getIMUsername())
                .getMessageById(account, messageId);
    }

    /** 单聊会话、消息监听、撤回和心跳 */
    public static class Service {
        /** 群 (群会话或已知的群) 建群聊, 其他建单聊 */
        @SuppressWarnings("unchecked")
        public <T extends SIXmppChat> T createChat(String chatId) {
            IMManager im = IMManager.getInstance();
            // An id counts as a group if its thread is a group thread or local group info exists
            // for it; anything else becomes a single chat.
            boolean group = im.isGroupThread(chatId) || im.getGroupInfo(chatId) != null;
            // Unchecked cast. If the caller expects a more specific T than the class created here,
            // the ClassCastException appears at the caller's assignment.
            return (T) (group ? new SIXmppGroupChat(chatId) : new SIXmppChat(chatId));
        }

        public SIXmppMessage repealMessage(String thread, String msgId, boolean isSender) {
            return OnconIMCore.getInstance().repealMessage(thread, msgId, isSender);
        }

        /** 查询群成员并保存到本地 (连同成员), 通知监听者 */
        public NetInterface.STATUS chatroom_members_query(String groupId) {
            SIXmppGroupInfo info = IMDataDB.getInstance().getGroupById(groupId);
            // With no stored row, a new info carrying only the group id is filled by the query.
            if (info == null) {
                info = new SIXmppGroupInfo();
                info.groupid = groupId;
            }
            NetInterface.STATUS status = new NetInterface().chatroom_members_query(groupId, info);
            // The group is saved and listeners are told only on SUCCESS; any other status writes
            // nothing.
            if (status == NetInterface.STATUS.SUCCESS) {
                IMDataDB.getInstance().group_insertGroup(info);
                GroupManager.notifyQueryMember(groupId);
            }
            return status;
        }

        public void startHeartBeat(SIXmppAccout account) {
            ConnectionManager.getInstance().startHeartBeat(account);
        }

        /** 立即发一次心跳 (连接断开时由连接管理器重连) */
        public void wakeupHeartBeat() {
            ConnectionManager.getInstance().wakeupHeartBeat();
        }

        public void addReceivedMessageListener(SIXmppReceiveMessageListener l) {
            ListenerManager.getInstance().addReceivedMessageListener(l);
        }

        public void removeReceivedMessageListener(SIXmppReceiveMessageListener l) {
            ListenerManager.getInstance().removeReceivedMessageListener(l);
        }

        public void addSendMessageListener(SIXmppSendMessageListener l) {
            ListenerManager.getInstance().addSendMessageListener(l);
        }

        public void removeSendMessageListener(SIXmppSendMessageListener l) {
            ListenerManager.getInstance().removeSendMessageListener(l);
        }

        public void addGroupManagerListener(SIXmppGroupManagerListener l) {
            ListenerManager.getInstance().addGroupManagerListener(l);
        }

        public void removeGroupManagerListener(SIXmppGroupManagerListener l) {
            ListenerManager.getInstance().removeGroupManagerListener(l);
        }

        public void addIntercomManageListener(SIXmppIntercomManageListener l) {
            ListenerManager.getInstance().addIntercomManageListener(l);
        }

        public void removeIntercomManageListener(SIXmppIntercomManageListener l) {
            ListenerManager.getInstance().removeIntercomManageListener(l);
        }
    }

    /** 群聊会话 */
    public static class GroupService {
        public SIXmppGroupChat createChat(String groupId) {
            return new SIXmppGroupChat(groupId);
        }
    }
}
