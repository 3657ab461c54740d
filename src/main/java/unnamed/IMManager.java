/*
 * Keeps the app's in-memory chat state as a lazily created singleton: threadMap holds one
 * ChatMessageType per conversation key, while groupMap and p2pMap cache group and one-to-one
 * settings read through IMDataDB and SIXmppHistoryManager. The constructor fills these maps from
 * the database and starts a background pass that attaches each thread's latest stored message. It
 * then registers receive, send, group, intercom, lucky-packet and contact-sync listeners. Incoming
 * messages go through receiveListener, which picks one handler by content type and usually ends in
 * addMessage, a notification or a sync trigger. Thread changes are pushed to ChatListener and
 * ThreadMessageListener callbacks, and release2 clears the maps, removes most of those listeners
 * and drops the singleton so the next getInstance rebuilds it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppHistoryManager;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppP2PInfo;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.api.util.TimeUtils;
import com.ralreno.oncon.app.im.ui.IMIntercomActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.LoginDevInfo;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.QueryLoginStateData;
import com.ralreno.oncon.data.ResponseMessage;
import com.ralreno.oncon.data.TlvBean;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;
import com.ralreno.onloc.busi.BusiDealService;
import com.ralreno.onloc.busi.LogDealService;
import com.ralreno.onloc.common.util.StringUtil;
import com.ralreno.onloc.net.http.NetInterfaceStatusDataStruct;
import com.ralreno.onloc.preferences.PreferencesMan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.Call;

public class IMManager {

    /**
     * Singleton slot written only by getInstance and cleared by release2; isInstanceCreated tests
     * it without creating anything.
     */
    public static IMManager instance;
    /**
     * Monitor for the double-checked creation in getInstance and for the lazy re-creation of
     * contactManager in getContactManager.
     */
    public static final Object instanceLock = new Object();

    /**
     * Held by addMessage only while it creates a missing thread entry, so two messages arriving
     * together for the same new key produce one ChatMessageType instead of two competing ones.
     */
    public static final Object threadLock = new Object();

    /**
     * Created on first use by addChatListener, getChatListeners or removeChatListener; the notify
     * methods walk a copy of it, so callbacks may add or remove listeners while being notified.
     */
    public List<ChatListener> chatListeners;

    // 会话消息监听器
    public List<ThreadMessageListener> threadListeners;

    // 接收到哪个应用的广播
    public String tlvValue;

    // 广播信息
    public String broadcastContent;

    // 展示文本
    public String noticeText;

    /**
     * Created by the first repealWithProgress call; new Handler() attaches to the Looper of the
     * calling thread, so that first call must come from a thread that has one, normally the main
     * thread.
     */
    public Handler timeoutHandler;

    // 会话列表
    public ConcurrentHashMap<String, ChatMessageType> threadMap = null;

    // 历史消息操作对象
    public SIXmppHistoryManager historyManager = null;

    // 群组信息
    public ConcurrentHashMap<String, GroupInfo> groupMap = null;

    // 单聊信息
    public ConcurrentHashMap<String, SIXmppP2PInfo> p2pMap = null;

    // 消息接收监听器
    public SIXmppReceiveMessageListener receiveListener = null;
    // 发送监听器
    public SIXmppSendMessageListener sendListener = null;
    // 红包监听器
    public SIXmppLuckyPacketListener luckyPacketListener = null;
    // 群管理监听器
    public SIXmppGroupManagerListener groupListener = null;

    // 对讲监听器
    public SIXmppIntercomManageListener intercomListener = null;

    // 联系人同步监听器
    public ContactSyncListener contactSyncListener = null;

    // 联系人名称解析器
    public ContactNameResolver contactManager = ContactNameResolver.obtain(MyApplication.getApplicationInstance());

    // 公众号管理器
    public PublicAccountManager publicAccountManager = new PublicAccountManager(MyApplication.getApplicationInstance());

    // 通知管理器
    public CallLauncher notifyManager = new CallLauncher(MyApplication.getApplicationInstance());

    // 应用管理器
    public AppManager remindManager = new AppManager(MyApplication.getApplicationInstance());

    // 红包管理器
    public LuckyPacketManager couponManager = new LuckyPacketManager(MyApplication.getApplicationInstance());

    // 聊天内容缓存模块
    public ThreadCache messageCache;

    /**
     * Order matters: the three maps and historyManager must exist before loadFromDatabase, because
     * it fills the maps and its background thread reads historyManager; the listeners are
     * registered only after that state is in place.
     */
    public IMManager() {
        threadMap = new ConcurrentHashMap<>();
        // The IM username is read once here, so a history manager for a different account only
        // appears after release2 and a new getInstance call.
        historyManager = new SIXmppHistoryManager(MyApplication.getApplicationInstance().getApplicationContext(),
                AccountData.getInstance().getIMUsername());
        groupMap = new ConcurrentHashMap<>();
        p2pMap = new ConcurrentHashMap<>();

        loadFromDatabase();

        // Created after loadFromDatabase; every method that uses messageCache still null-checks it
        // first.
        messageCache = new ThreadCache();

        // Exactly one branch runs per message, and branch order is part of the behaviour: the
        // sip_msg_info text check and the sender check sit between content-type checks, so a
        // TYPE_REPEAL message whose from equals the bound phone number is stored by addMessage as
        // a synced message and never reaches revokeMessage.
        receiveListener = new SIXmppReceiveMessageListener() {
            @Override
            public void receiveMessage(String fromUserName, SIXmppMessage message) {

                // params stays null when the text is empty, which is why the system-message
                // branches test params != null before reading type and subtype.
                HashMap<String, String> params = null;
                if (!TextUtils.isEmpty(message.textContent)) {
                    params = OnconIMMessage.parseExtMsg(message.textContent);
                }

                if (SIXmppMessage.ContentType.TYPE_SYSTEM == message.contentType) {// 系统消息
                    // Text with this chat-room prefix either becomes an extra notice, when
                    // ChatMessageHelper.isChatRoomMessage accepts it, or is stored; this branch
                    // never calls onNewMessage or sends the broadcast.
                    if (message.textContent.startsWith("m1_chatroom_msg@@@ralreno-oncon@@@v1.0")) {
                        if (ChatMessageHelper.isChatRoomMessage(message)) {
                            ChatNotifier.getInstance().showExtraNotice(
                                    ChatMessageHelper.buildChatRoomNotice(message, contactManager));
                        } else if (message.textContent.indexOf("opt=kick") <= -1
                                || groupMap.containsKey(fromUserName)) {
                            addMessage(fromUserName, message);
                        }
                    } else if (params != null && "15".equals(params.get("type"))
                            && "1".equals(params.get("subtype"))) {
                        addMessage(fromUserName, message);
                    } else if (params != null && "15".equals(params.get("type"))
                            && "2".equals(params.get("subtype"))) {
                        ChatNotifier
                                .getInstance()
                                .showExtraNotice(ChatMessageHelper.buildOperationNotice(message, contactManager));
                    } else if (params != null && "15".equals(params.get("type"))
                            && "3".equals(params.get("subtype"))) {
                        addMessage(fromUserName, message);
                    } else {
                        // Same store, notify and broadcast sequence as the final else branch, in
                        // the same order.
                        addMessage(fromUserName, message);
                        ChatNotifier.getInstance().onNewMessage(
                                fromUserName, message, isGroupThread(fromUserName));

                        Intent pushIntent = new Intent("ONCON_IM_RECVNEWMSG");
                        AppSessionManager.sendLocalBroadcast(
                                MyApplication.getApplicationInstance(), pushIntent);
                    }
                } else if (SIXmppMessage.ContentType.TYPE_PUBLICACCOUNT_SYS_NOTI == message.contentType) { // 刷新公众号
                    // Public-account add and remove notices only; handlePublicAccountNotice may
                    // also delete that account's thread.
                    handlePublicAccountNotice(message);
                } else if (SIXmppMessage.ContentType.TYPE_APP_NOTI == message.contentType) {// 广播信息
                    // Broadcast notices are not stored; handleBroadcastMessage keeps their text in
                    // broadcastContent and noticeText for handleTlvCommands to read later.
                    handleBroadcastMessage(fromUserName, message);
                } else if (SIXmppMessage.ContentType.TYPE_APP_MSG == message.contentType) {
                    // 应用消息不处理
                } else if (MyApplication.getApplicationInstance().getString(R.string.sip_msg_info).equals(message.textContent)) {
                    // Matches on the text, not the content type, so any message whose text equals
                    // the localized sip_msg_info string is stored silently whatever its type,
                    // provided no earlier branch claimed it.
                    addMessage(fromUserName, message);
                } else if (SIXmppMessage.ContentType.TYPE_SIP_CALL == message.contentType) {
                    addMessage(fromUserName, message);
                } else if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END == message.contentType) {
                    // Live start and end messages are forwarded to LiveManager (only when
                    // AppConfig.liveEnabled) and are also stored and announced; TYPE_LIVE_OP below
                    // is only forwarded.
                    dispatchExtMessage(params);
                    addMessage(fromUserName, message);
                    ChatNotifier.getInstance().onNewMessage(
                            fromUserName, message, isGroupThread(fromUserName));

                    Intent pushIntent = new Intent("ONCON_IM_RECVNEWMSG");
                    AppSessionManager.sendLocalBroadcast(
                            MyApplication.getApplicationInstance(), pushIntent);

                } else if (SIXmppMessage.ContentType.TYPE_LIVE_OP == message.contentType) {
                    dispatchExtMessage(params);
                } else if (message.from.equals(AccountData.getInstance()
                        .getBindphonenumber())) {// 同步消息
                    // Messages sent by this same account from elsewhere are stored without a
                    // notification or broadcast.
                    addMessage(fromUserName, message);
                } else if (SIXmppMessage.ContentType.TYPE_FRIENDCIRCLE_NOTI == message.contentType) {
                    // The BlogItem that parseCirclePost returns is discarded here; what counts is
                    // its remindManager.addFcNoti call and caching, followed by a whole-list
                    // refresh.
                    if (!MessageFilter.isFiltered(message.textContent)) {
                        parseCirclePost(message);
                        refreshChatList();
                    }
                } else if (SIXmppMessage.ContentType.TYPE_TEAM == message.contentType) {
                    // handleSystemCommand runs on this listener's thread, and for type 32 subtype
                    // 2 that includes an 8 second sleep.
                    handleSystemCommand(message, params);
                } else if (SIXmppMessage.ContentType.TYPE_ORDER_APP == message.contentType) {
                    // This type and the next four only start a sync or refresh; nothing is added
                    // to threadMap.
                    AppDataSync.startAccountSync();
                } else if (SIXmppMessage.ContentType.TYPE_CHANGE_ENTER_CONTACT == message.contentType) {// 通讯录数据发生变更提醒
                    ContactCacheManager.refresh();
                } else if (SIXmppMessage.ContentType.TYPE_CHANGE_SKIN == message.contentType) {// 皮肤更换提醒
                    SkinHelper.refresh(true);
                } else if (SIXmppMessage.ContentType.TYPE_CHANGE_WEBAPP == message.contentType) {// 轻应用变更提醒
                    AppSyncManager.sync(true);
                } else if (SIXmppMessage.ContentType.TYPE_CHANGE_IMMOREFUNC == message.contentType) {// 更多功能变更提醒
                    MoreFuncHelper.refresh(true);
                } else if (SIXmppMessage.ContentType.TYPE_CONFERENCE == message.contentType
                        || SIXmppMessage.ContentType.TYPE_CONFMNG == message.contentType) {
                } else if (SIXmppMessage.ContentType.TYPE_REPEAL == message.contentType) {// 消息撤回
                    // Incoming revoke: only the thread's latest message is relabelled, as
                    // revokeMessage(String, String) shows.
                    revokeMessage(fromUserName, message.id);
                } else if (SIXmppMessage.ContentType.TYPE_CONF_LIVE == message.contentType) {
                    ConfManager.getInstance().onConfChange(params);
                } else if (SIXmppMessage.ContentType.TYPE_LOGIN == message.contentType) {// 设备登录
                    // TYPE_LOGIN payloads share checkDeviceLoginPrompt with checkDeviceLogin,
                    // which builds a map with the same keys.
                    checkDeviceLoginPrompt(params);
                } else if (SIXmppMessage.ContentType.TYPE_LOGOUT == message.contentType) { // 登出
                    // showLoginStateDialog logs out only after its time and client-resource checks
                    // all pass.
                    showLoginStateDialog(params);
                } else if (SIXmppMessage.ContentType.TYPE_VIDEO_CONF == message.contentType) { // 视频会议
                    // Only opt "0" stores the message, and the notification plus broadcast follow
                    // only when newMsgFlag is "1"; ConfManager.onConfMessage receives params for
                    // every opt value.
                    if ("0".equals(params.get("opt"))) {
                        addMessage(fromUserName, message);
                        if ("1".equals(message.newMsgFlag)) {
                            ChatNotifier.getInstance().onNewMessage(
                                    fromUserName, message, isGroupThread(fromUserName));

                            Intent pushIntent = new Intent("ONCON_IM_RECVNEWMSG");
                            AppSessionManager.sendLocalBroadcast(
                                    MyApplication.getApplicationInstance(), pushIntent);
                        }
                    }
                    ConfManager.getInstance().onConfMessage(params);
                } else if (SIXmppMessage.ContentType.TYPE_CONF_64 == message.contentType) {
                    ConfManager.getInstance().updateTalking(params);
                } else {// 消息接收
                    // TYPE_POPUP is shown and is then also stored and announced; the cast expects
                    // MessageFactory.create to return a PopupMessage for this type.
                    if (SIXmppMessage.ContentType.TYPE_POPUP == message.contentType) {
                        PopupMessage popupMessage = (PopupMessage) MessageFactory.create(message);
                        popupMessage.show();
                    }
                    // Default path for chat content: store, notify through ChatNotifier with the
                    // thread's group flag, then send the ONCON_IM_RECVNEWMSG local broadcast.
                    addMessage(fromUserName, message);
                    ChatNotifier.getInstance().onNewMessage(
                            fromUserName, message, isGroupThread(fromUserName));

                    Intent pushIntent = new Intent("ONCON_IM_RECVNEWMSG");
                    AppSessionManager.sendLocalBroadcast(
                            MyApplication.getApplicationInstance(), pushIntent);
                }
            }

            @Override
            public void viewMessage(String fromUserName, ArrayList<SIXmppMessage> messages) {
                // The messages list is not read; the unread count for fromUserName is reloaded and
                // the whole list refreshed.
                ChatNotifier.getInstance().reloadUnreadCount(fromUserName);
                refreshChatList();

                Intent pushIntent = new Intent("ONCON_IM_RECVNEWMSG");
                AppSessionManager.sendLocalBroadcast(
                        MyApplication.getApplicationInstance(), pushIntent);
            }
        };
        // Registered with the ChatCleaner message manager; release2 removes it again.
        ChatCleaner.getInstance().getMessageManager().addReceivedMessageListener(receiveListener);

        sendListener = new SIXmppSendMessageListener() {
            @Override
            public void statusChanged(SIXmppMessage message) {
                // For outgoing messages the thread key is the recipient, message.to.
                String lastMsgThread = message.to;
                // A status change on an outgoing revoke ends the progress dialog opened by
                // repealWithProgress and relabels the latest message.
                if (SIXmppMessage.ContentType.TYPE_REPEAL == message.contentType) {
                    revokeMessage(message);
                } else {
                    // Replaces the cached copy whose id matches with the new message object;
                    // nothing changes when the thread or id is not cached, and chat listeners are
                    // not notified on this path.
                    if (threadMap.containsKey(lastMsgThread)) {

                        List<SIXmppMessage> msgList = threadMap.get(lastMsgThread).getMessages();
                        for (int i = 0; i < msgList.size(); i++) {
                            SIXmppMessage smessage = msgList.get(i);
                            if (smessage != null) {
                                String tmpId = smessage.id;
                                if (tmpId != null && tmpId.equals(message.id)) {
                                    msgList.set(i, message);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void statusChanged(ArrayList<SIXmppMessage> messages) {
                if (messages != null && messages.size() > 0) {
                    SIXmppMessage curr = messages.get(messages.size() - 1);
                    String lastMsgThread = curr.to;

                    if (threadMap.containsKey(lastMsgThread)) {

                        List<SIXmppMessage> msgList = threadMap.get(lastMsgThread).getMessages();

                        if (msgList != null && msgList.size() > 0) {
                            SIXmppMessage latest = msgList.get(msgList.size() - 1);
                            // Status is copied only when the ids match, the cached message is
                            // still DRAFT or ERROR, and the status really differs; e.g. a cached
                            // DRAFT plus an incoming different status with the same id is updated
                            // in place and refreshes the list, while a repeat report with the same
                            // status does nothing.
                            if (curr.id.equals(latest.id) &&
                                    (latest.status.ordinal() == SIXmppMessage.SendStatus.STATUS_DRAFT.ordinal()
                                            || latest.status.ordinal() == SIXmppMessage.SendStatus.STATUS_ERROR.ordinal())
                                    && curr.status.ordinal() != latest.status.ordinal()) {
                                latest.status = curr.status;

                                refreshChatList();
                            }
                        }
                    }
                }
            }
        };
        // Removed again in release2 when ChatCleaner is initialized.
        ChatCleaner.getInstance().getMessageManager().addSendMessageListener(sendListener);

        groupListener = new SIXmppGroupManagerListener() {
            @Override
            public void updGroupName(String groupid, String newGroupname) {
                // getGroupInfo may load the group from history and cache it, so a rename for a
                // group not yet in groupMap still lands on a cached object.
                SIXmppGroupInfo group = getGroupInfo(groupid);

                if (group != null) {
                    group.name = newGroupname;
                }
            }

            @Override
            public void updRoleType(String groupname, String username, SIXmppGroupInfo.RoleType roleType) {
                // Role changes move the user between the owners list and the plain members list;
                // role types other than owner and member are ignored, and enum ordinals are
                // compared rather than the values.
                GroupInfo group = getGroupInfo(groupname);

                if (group == null) {
                    return;
                }

                if (SIXmppGroupInfo.RoleType.TYPE_OWNER.ordinal() == roleType.ordinal()) {//设为管理人
                    if (!group.isOwner(username)) {
                        group.addOwner(username);
                    }
                    group.removeMemberOnly(username);
                } else if (SIXmppGroupInfo.RoleType.TYPE_MEMBER.ordinal() == roleType.ordinal()) {//普通群成员
                    if (!group.members.contains(username)) {
                        group.addMemberOnly(username);
                    }
                    group.removeOwner(username);
                }
            }

            @Override
            public void removeMember(String groupid, String member) {
                // An unknown group changes nothing; getGroupInfo returns null only when neither
                // groupMap nor history has the id.
                SIXmppGroupInfo group = getGroupInfo(groupid);

                if (group != null) {
                    group.removeMember(member);
                }
            }

            @Override
            public void queryMember(String groupname) {
                // Refreshes the cached group from the history database in place, so every holder
                // of the existing GroupInfo object sees the new owners, members and attributes;
                // save, push, tone and top are not copied and keep their cached values.
                SIXmppGroupInfo newGroupInfo = historyManager.getGroupById(groupname);
                if (newGroupInfo != null) {
                    SIXmppGroupInfo oldGroupInfo = getGroupInfo(groupname);
                    if (oldGroupInfo != null) {
                        // The lists are cleared and refilled rather than replaced, so their
                        // identity is kept, and the whole copy runs under the group object's
                        // monitor for code that synchronizes on the same group.
                        synchronized (oldGroupInfo) {
                            oldGroupInfo.owners.clear();
                            oldGroupInfo.owners.addAll(newGroupInfo.owners);
                            oldGroupInfo.ownersO.clear();
                            oldGroupInfo.ownersO.addAll(newGroupInfo.ownersO);
                            oldGroupInfo.members.clear();
                            oldGroupInfo.members.addAll(newGroupInfo.members);
                            oldGroupInfo.membersO.clear();
                            oldGroupInfo.membersO.addAll(newGroupInfo.membersO);
                            oldGroupInfo.thdappid = newGroupInfo.thdappid;
                            oldGroupInfo.thdroomid = newGroupInfo.thdroomid;
                            oldGroupInfo.dep_id = newGroupInfo.dep_id;
                            oldGroupInfo.wspace_url = newGroupInfo.wspace_url;
                            oldGroupInfo.mspace_url = newGroupInfo.mspace_url;
                            oldGroupInfo.name = newGroupInfo.name;
                            oldGroupInfo.roomtype = newGroupInfo.roomtype;
                            oldGroupInfo.biztype = newGroupInfo.biztype;
                            oldGroupInfo.bizcode = newGroupInfo.bizcode;
                            oldGroupInfo.enterCode = newGroupInfo.enterCode;
                        }
                    }
                }
            }

            @Override
            public void leaveGroup(String groupid, String groupName) {
                SIXmppGroupInfo group = getGroupInfo(groupid);
                if (group != null && TextUtils.isEmpty(groupName)) {
                    String name = group.name;
                }
                // Leaving a group drops it from groupMap, deletes its thread including stored
                // messages through deleteThread, and marks the chat read; deleteThread returns
                // early when no thread exists.
                removeGroup(groupid);

                deleteThread(groupid);
                ChatNotifier.getInstance().markChatRead(groupid);
            }

            @Override
            public void joinNewGroup(SIXmppGroupInfo group) {
                // addGroup keeps the old display name when the new info has a blank one;
                // changeThreadType converts only an existing P2P thread with this id.
                addGroup(new GroupInfo(group));

                changeThreadType(group.groupid, ChatMessageType.ChatKind.P2P,
                        ChatMessageType.ChatKind.GROUP);
            }

            @Override
            public void joinMember(String groupid, ArrayList<String> newMember) {
                // Each new member goes through addMember; an unknown group or a null or empty list
                // changes nothing.
                SIXmppGroupInfo group = getGroupInfo(groupid);
                if (group != null) {
                    if (newMember != null && newMember.size() > 0) {
                        for (String member : newMember) {
                            group.addMember(member);
                        }
                    }
                }
            }
        };
        // Removed again in release2 when ChatCleaner is initialized.
        ChatCleaner.getInstance().getGroupManager().addGroupManagerListener(groupListener);

        intercomListener = new SIXmppIntercomManageListener() {
            @Override
            public void updIntercomMems(SIXmppThreadInfo thread) {
                // Creates the thread when missing; any thread type other than P2P, including
                // BATCH, becomes a GROUP session here.
                ChatMessageType session = threadMap.get(thread.username);
                if (session == null) {
                    session = new ChatMessageType(
                            thread.username, thread.nickname, new ArrayList<SIXmppMessage>(),
                            thread.type == SIXmppThreadInfo.Type.P2P ? ChatMessageType.ChatKind.P2P : ChatMessageType.ChatKind.GROUP);
                    addThread(thread.username, session);
                }
                // The display name is recomputed on every update: a contact name for P2P,
                // otherwise the group name, or "" when the group cannot be found.
                if (ChatMessageType.ChatKind.P2P == session.getKind()) {
                    session.setName(contactManager.getDisplayName(thread.username));
                } else {
                    session.setName(getGroupInfo(session.getId()) != null ? getGroupInfo(session.getId()).getName() : "");
                }
                // Count and member list are replaced, not merged, so the session mirrors the
                // latest server view.
                session.setIntercomCount(thread.intercomCount);
                session.getIntercomMembers().clear();
                session.getIntercomMembers().addAll(thread.intercomMembers);

                // Picks the remote username of the current call by its direction, compared through
                // toString; only a remote name starting with "1*" that contains this thread's
                // username raises notification 1002 with an IMIntercomActivity intent, e.g. remote
                // "1*g7" with thread "g7" matches.
                if (CallManager.getInstance().getCurrentCall() != null) {
                    String display = "";
                    if (Call.Dir.Incoming.toString().equals(CallManager.getInstance().getCurrentCall().getCallLog().getDir().toString())) {
                        display = CallManager.getInstance().getCurrentCall().getCallLog().getFromAddress().getUsername();
                    } else {
                        display = CallManager.getInstance().getCurrentCall().getCallLog().getToAddress().getUsername();
                    }
                    if (display.startsWith("1*")) {
                        if (display.indexOf(thread.username) >= 0) {
                            Intent intent = new Intent(MyApplication.getApplicationInstance(), IMIntercomActivity.class);
                            intent.putExtra("number", session.getId());
                            intent.putExtra("name", session.getName());
                            intent.putExtra("type", "INTERCOM");
                            intent.putExtra("numType", session.getKind().toString());
                            // 1002 is the same notification id that destoryIntercom cancels.
                            notifyManager.showNotification(session.getName(),
                                    MyApplication.getApplicationInstance().getString(R.string.im_intercom_incall,
                                            session.getIntercomCount() + ""), 1002, intent);
                        }
                    }
                }
            }

            @Override
            public void newIntercom(SIXmppThreadInfo thread, SIXmppMessage message) {
                // addMessage creates the thread when needed, so the lookup below finds a session
                // for a non-null username and message.
                addMessage(thread.username, message);
                ChatMessageType session = threadMap.get(thread.username);
                if (ChatMessageType.ChatKind.P2P == session.getKind()) {
                    session.setName(contactManager.getDisplayName(thread.username));
                } else {
                    session.setName(getGroupInfo(session.getId()) != null ? getGroupInfo(session.getId()).getName() : "");
                }
                session.setIntercomCount(thread.intercomCount);
                session.getIntercomMembers().clear();
                session.getIntercomMembers().addAll(thread.intercomMembers);

                // Same call match as updIntercomMems: a matching intercom call raises notification
                // 1002, and in every other case, including no call at all,
                // ChatNotifier.onNewMessage is used instead.
                if (CallManager.getInstance().getCurrentCall() != null) {
                    String display = "";
                    if (Call.Dir.Incoming.toString().equals(CallManager.getInstance().getCurrentCall().getCallLog().getDir().toString())) {
                        display = CallManager.getInstance().getCurrentCall().getCallLog().getFromAddress().getUsername();
                    } else {
                        display = CallManager.getInstance().getCurrentCall().getCallLog().getToAddress().getUsername();
                    }
                    if (display.startsWith("1*")) {
                        if (display.indexOf(thread.username) >= 0) {
                            Intent intent = new Intent(MyApplication.getApplicationInstance(), IMIntercomActivity.class);
                            intent.putExtra("number", session.getId());
                            intent.putExtra("name", session.getName());
                            intent.putExtra("type", "INTERCOM");
                            intent.putExtra("numType", session.getKind().toString());
                            notifyManager.showNotification(session.getName(),
                                    MyApplication.getApplicationInstance().getString(R.string.im_intercom_incall,
                                            session.getIntercomCount() + ""), 1002, intent);
                        } else {
                            ChatNotifier.getInstance().onNewMessage(
                                    session.getId(), message, isGroupThread(session.getId()));
                        }
                    } else {
                        ChatNotifier.getInstance().onNewMessage(
                                session.getId(), message, isGroupThread(session.getId()));
                    }
                } else {
                    ChatNotifier.getInstance().onNewMessage(
                            session.getId(), message, isGroupThread(session.getId()));
                }
            }

            @Override
            public void initIntercom(List<SIXmppThreadInfo> allThreadInfo) {
                // Applies the same name, count and member refresh to each listed thread without
                // any notification.
                for (SIXmppThreadInfo it : allThreadInfo) {
                    ChatMessageType session = threadMap.get(it.username);
                    if (session == null) {
                        session = new ChatMessageType(
                                it.username, it.nickname, new ArrayList<SIXmppMessage>(),
                                it.type == SIXmppThreadInfo.Type.P2P ? ChatMessageType.ChatKind.P2P : ChatMessageType.ChatKind.GROUP);
                        addThread(it.username, session);
                    }
                    if (ChatMessageType.ChatKind.P2P == session.getKind()) {
                        session.setName(contactManager.getDisplayName(it.username));
                    } else {
                        session.setName(getGroupInfo(session.getId()) != null ? getGroupInfo(session.getId()).getName() : "");
                    }
                    session.setIntercomCount(it.intercomCount);
                    session.getIntercomMembers().clear();
                    session.getIntercomMembers().addAll(it.intercomMembers);
                }
            }

            @Override
            public void destoryIntercom(SIXmppThreadInfo thread) {
                // Keys are copied first and matched case-insensitively; the first match gets a
                // zero count, an empty member list and cancellation of notification 1002, and any
                // exception is swallowed.
                try {
                    List<String> keys = new ArrayList<>();
                    keys.addAll(threadMap.keySet());
                    for (int i = 0; i < keys.size(); i++) {
                        String key = keys.get(i);
                        if (key.equalsIgnoreCase(thread.username)) {
                            ChatMessageType session = threadMap.get(key);
                            session.setIntercomCount(0);
                            session.getIntercomMembers().clear();
                            notifyManager.cancelNotification(1002);
                            break;
                        }
                    }
                } catch (Exception ex) {

                }

            }
        };
        // Registered with the ChatCleaner message manager alongside the receive and send
        // listeners.
        ChatCleaner.getInstance().getMessageManager().addIntercomManageListener(intercomListener);

        luckyPacketListener = new SIXmppLuckyPacketListener() {

            @Override
            public void luckyPacketMessageOvertime(LuckyPackeOvertimeMessage message) {
                // The overtime message is recorded as expired only when the current time is
                // already past expire_time as converted by TimeUtils.getTimeMillis; an early
                // message is ignored.
                long currTime = System.currentTimeMillis();
                long expire_time = TimeUtils.getTimeMillis(message.expire_time);
                if (currTime > expire_time) {
                    BankCardInfo info = new BankCardInfo();
                    info.couponId = message.couponid;
                    info.sender = message.coupon_sender;
                    info.type = message.coupon_type;
                    couponManager.addToExpiredDb(info);
                }
            }

            @Override
            public void luckyPacketMessageEnterAccount(LuckyPackeEnterAccountMessage message) {
            }

            @Override
            public void luckyPacketMessageDisburse(LuckyPackeDisburseMessage message) {
                // Only a disbursement whose coupon_payto equals this account's bound phone number
                // is recorded.
                if (StringUtils3.nonNull(AccountData.getInstance().getBindphonenumber()).equals(message.coupon_payto)) {
                    BankCardInfo info = new BankCardInfo();
                    info.couponId = message.couponid;
                    info.sender = message.coupon_sender;
                    info.type = message.coupon_type;
                    couponManager.addToPacketDb(info);
                }
            }

            @Override
            public void luckyPacketMessageSend(LuckyPackeSendMessage message) {
            }
        };
        // Registered with ListenerManager rather than ChatCleaner, yet release2 removes it only
        // inside its ChatCleaner.isInitialized check.
        ListenerManager.getInstance().addLuckyPacketListener(luckyPacketListener);

        contactSyncListener = new ContactSyncListener() {
            @Override
            public void onSyncChanged(boolean changed) {
                // Reloads contact names on every sync callback, whether or not changed is true.
                contactManager.loadData();
            }
        };
        // Keyed by the LISTENER_SYNC_ENTER_CONTACTS name; release2 removes it with the same key.
        MyApplication.getApplicationInstance().addListener("LISTENER_SYNC_ENTER_CONTACTS", contactSyncListener);
    }

    /**
     * Double-checked creation under instanceLock; the first call pays for the constructor's
     * database load and listener registration, and after release2 the next call builds and loads a
     * new instance.
     */
    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new IMManager();
                }
            }
        }

        return instance;
    }

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    /**
     * 群ID是否存在
     *
     * @param groupid
     * @return true - 存在； false - 不存在
     */
    public boolean isGroupExist(String groupid) {
        // Asks the history database directly instead of groupMap; a group record with an empty
        // groupid counts as absent.
        SIXmppGroupInfo group = historyManager.getGroupById(groupid);
        return group != null && !TextUtils.isEmpty(group.groupid);
    }

    /**
     * 从DB中加载群组、单聊和会话列表
     */
    public final synchronized void loadFromDatabase() {
        // Rows are merged into the existing maps, so a repeat call overwrites entries with
        // database values but keeps in-memory entries the database lacks.
        ArrayList<SIXmppGroupInfo> groups = IMDataDB.getInstance().group_queryAll();
        if (groups != null) {
            for (SIXmppGroupInfo it : groups) {
                GroupInfo groupInfo = new GroupInfo(it);
                // Groups are wrapped in GroupInfo and keyed by group id; one-to-one settings below
                // are keyed by onconid.
                groupMap.put(groupInfo.getGroupId(), groupInfo);
            }
        }

        ArrayList<SIXmppP2PInfo> p2ps = IMDataDB.getInstance().p2p_query_all();
        if (p2ps != null) {
            for (SIXmppP2PInfo it : p2ps) {
                p2pMap.put(it.onconid, it);
            }
        }

        ArrayList<SIXmppThreadInfo> threads = IMDataDB.getInstance().queryAllThreads();
        // When the thread query returns null the method returns before starting the background
        // pass, so no refresh or broadcast follows.
        if (threads == null) {
            return;
        }

        for (SIXmppThreadInfo it : threads) {
            // Stored thread types map to chat kinds: P2P and BATCH map directly and every other
            // type becomes GROUP.
            ChatMessageType.ChatKind kind = ChatMessageType.ChatKind.P2P;
            if (it.type == SIXmppThreadInfo.Type.P2P) {
                kind = ChatMessageType.ChatKind.P2P;
            } else if (it.type == SIXmppThreadInfo.Type.BATCH) {
                kind = ChatMessageType.ChatKind.BATCH;
            } else {
                kind = ChatMessageType.ChatKind.GROUP;
            }
            // An existing session keeps its messages and only takes the stored nickname; unread
            // count and the atMention flag always come from the database, with atStatus 1 meaning
            // set and any other value clear.
            ChatMessageType session = threadMap.get(it.username);
            if (session == null) {
                session = new ChatMessageType(
                        it.username, it.nickname, new ArrayList<SIXmppMessage>(), kind);
                threadMap.put(it.username, session);
            } else {
                session.setName(it.nickname);
            }
            session.unreadCount.set(it.newmsgcount);
            if (it.atStatus == 1) {
                session.atMention.set(true);
            } else {
                session.atMention.set(false);
            }
        }
        // Latest messages are loaded off the caller's thread from a snapshot copy, so later map
        // changes do not disturb the loop; listeners and the broadcast are notified once, from
        // this background thread, after all threads are filled.
        new Thread() {
            @Override
            public void run() {
                Map<String, ChatMessageType> currentMapSnapshot = new HashMap<>();
                currentMapSnapshot.putAll(getThreadMap());

                Set<Map.Entry<String, ChatMessageType>> set = currentMapSnapshot.entrySet();
                for (Map.Entry<String, ChatMessageType> it : set) {
                    ChatMessageType chatThread = it.getValue();
                    if (chatThread != null) {
                        String threadId = chatThread.getId();
                        SIXmppMessage msg = historyManager.getLatestMsgById(threadId);
                        if (msg == null) {
                            continue;
                        }
                        // A message still in DRAFT at load time is turned into ERROR both in
                        // memory and in the database before it is appended.
                        if (msg.status == SIXmppMessage.SendStatus.STATUS_DRAFT) {
                            msg.status = SIXmppMessage.SendStatus.STATUS_ERROR;
                            IMDataDB.getInstance().updateMessageStatusError(threadId, msg.id);
                        }
                        chatThread.appendMessage(msg);
                    }
                }

                refreshChatList();

                Intent pushIntent = new Intent("ONCON_IM_RECVNEWMSG");
                AppSessionManager.sendLocalBroadcast(
                        MyApplication.getApplicationInstance(), pushIntent);
            }
        }.start();
    }

    /**
     * Same as the no-argument notifyChatListeners.
     */
    public void refreshChatList() {
        notifyChatListeners();
    }

    public final void notifyChatListeners() {
        // Callbacks run on a copy, so a listener may register or unregister itself inside
        // onThreadChanged; an exception from one listener is swallowed and the rest still run. The
        // empty string is passed as the thread key.
        ArrayList<ChatListener> listeners = new ArrayList<ChatListener>();
        if (chatListeners != null && chatListeners.size() > 0) {
            listeners.addAll(chatListeners);
            for (ChatListener lis : listeners) {
                if (lis != null) {
                    try {
                        lis.onThreadChanged("");
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public final void notifyChatListeners(String threadKey) {
        // Like the no-argument form, but each listener receives threadKey.
        ArrayList<ChatListener> listeners = new ArrayList<ChatListener>();
        if (chatListeners != null && chatListeners.size() > 0) {
            listeners.addAll(chatListeners);
            for (ChatListener lis : listeners) {
                if (lis != null) {
                    try {
                        lis.onThreadChanged(threadKey);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public int getAllThreadsMessageCount() {
        return historyManager.queryAllThreadsMessageCount();
    }

    public ArrayList<SIXmppMessage> getImageMessages(String threadKey) {
        return historyManager.queryAllImageMsgOfThread(threadKey);
    }

    /**
     * 检测客户端登录状态是否有效
     */
    public void checkLoginState() {
        // Skipped when AppConfig.skipLoginCheck is set or no Oncon uuid is stored; otherwise the
        // server query runs on a new thread.
        if (AppConfig.skipLoginCheck) {
            return;
        }
        if (TextUtils.isEmpty(AccountData.getInstance().getOnconUuid())) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                final LoginApi loginApi = new LoginApi(MyApplication.getApplicationInstance());
                ApiResult loginStateResult = loginApi.fetchLoginState();
                // Only a "0" result carrying QueryLoginStateData is acted on; when the server's
                // res equals this client's resource nothing happens, otherwise the app logs out
                // and shows the login state on the current activity.
                if (loginStateResult != null && "0".equals(loginStateResult.getCode())) {
                    if (loginStateResult.getData() != null && loginStateResult.getData() instanceof QueryLoginStateData) {
                        QueryLoginStateData loginStateData = (QueryLoginStateData) loginStateResult.getData();
                        try {
                            Activity currActivity = MyApplication.getApplicationInstance().appConfig.getCurrentActivity();
                            if (ChatMessageHelper.getClientRes(MyApplication.getApplicationInstance())
                                    .equals(loginStateData.res)) {
                                return;
                            }
                            AppSessionManager.logoutAndShowLoginState(currActivity, loginStateData);
                        } catch (Exception e) {
                            Log.error(e);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * 展示在别处登录的对话框
     *
     * @param params
     */
    public final void showLoginStateDialog(HashMap<String, String> params) {
        // 1、通知中的登录时间早于本地记录的最后登录时间，则不弹界面
        Date svr = TimeUtil.parseTime(params.get("loginTime"), "-", ":");
        // A loginTime that TimeUtil.parseTime cannot read, with "-" and ":" as separators, ends
        // processing here.
        if (svr == null) {
            return;
        }

        // The local last login time is stored as 17 digits in yyyyMMddHHmmssSSS form; a notice
        // older than it is ignored, and when that value cannot be parsed the age check is skipped
        // and processing continues.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
        try {
            Date loginTime = sdf.parse(AccountData.getInstance().getLastLoginTime());
            if (svr.before(loginTime)) {
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // 2、登录的就是当前客户端，则不展示此对话框
        if (ChatMessageHelper.getClientRes(MyApplication.getApplicationInstance()).equals(
                params.get("res"))) {
            return;
        }
        // 3、被通知的客户端是否是当前客户端
        if (!(MyApplication.getApplicationInstance().getPackageName()).equals(params.get("acceptAppId"))
                || !ChatMessageHelper.getClientRes(MyApplication.getApplicationInstance()).equals(
                params.get("acceptRes"))) {
            return;
        }
        // Reached only when the notice names a different login resource but addresses this package
        // and this client's resource as acceptAppId and acceptRes.
        Activity currActivity = MyApplication.getApplicationInstance().appConfig.getCurrentActivity();

        // Only loginTime, ip and dtype from the push are passed on to logoutAndShowLoginState.
        QueryLoginStateData data = new QueryLoginStateData();
        data.loginTime = params.get("loginTime");
        data.ip = params.get("ip");
        data.dtype = params.get("dtype");

        AppSessionManager.logoutAndShowLoginState(currActivity, data);
    }

    public ArrayList<SIXmppGroupInfo> getAllGroupInfos() {
        return historyManager.getAllGroupInfos();
    }

    public ContactNameResolver getContactManager() {
        // contactManager is set at construction, so this branch matters only if the public field
        // has been set to null; creation then uses instanceLock like getInstance.
        if (contactManager == null) {
            synchronized (instanceLock) {
                if (contactManager == null) {
                    contactManager = ContactNameResolver.obtain(MyApplication.getApplicationInstance());
                }
            }
        }
        return contactManager;
    }

    public int getMsgCount(String username) {
        return historyManager.getMsgCount(username);
    }

    public Map<String, ChatMessageType> getThreadMap() {
        // Returns the live ConcurrentHashMap, not a copy; iterating callers get weakly consistent
        // views that may show concurrent additions or removals.
        return threadMap;
    }

    /**
     * 将会话的最新消息设置为未读
     */
    public void isTopThreadSetUnread(String username) {
        // Marks the thread's latest message unread: flag "1" in memory, persisted to IMDataDB,
        // then announced; the thread must exist and have a latest message. The chat kind becomes a
        // SIXmppThreadInfo.Type by ordinal, which relies on both enums listing their values in the
        // same order.
        ChatMessageType chatThread = getThreadMap().get(username);
        chatThread.getLatestMessage().newMsgFlag = "1";

        IMDataDB.getInstance().updateMessageStatusUnReaded(
                chatThread.getId(), chatThread.getLatestMessage(), SIXmppThreadInfo.Type.values()[chatThread
                        .getKind().ordinal()]);

        ChatNotifier.getInstance().onNewMessage(
                username, chatThread.getLatestMessage(), isGroupThread(username));


        Intent pushIntent = new Intent("ONCON_IM_RECVNEWMSG");
        AppSessionManager.sendLocalBroadcast(
                MyApplication.getApplicationInstance(), pushIntent);

    }

    public SIXmppP2PInfo getP2PInfo(String key) {
        // Never returns null: a database miss or a record with an empty onconid yields a blank
        // SIXmppP2PInfo, which is cached under the key so later calls skip the database.
        SIXmppP2PInfo info = p2pMap.get(key);
        if (info == null) {
            info = IMDataDB.getInstance().p2p_query(key);
            if (info == null || TextUtils.isEmpty(info.onconid)) {
                info = new SIXmppP2PInfo();
            }
            p2pMap.put(key, info);
        }
        return info;
    }

    /**
     * 判断设备是否有异常的登录情况
     */
    public void checkDeviceLogin() {

        // Skipped when AppConfig.skipDeviceCheck is set; the fetched device info is copied into a
        // map with the same keys as a TYPE_LOGIN push, so checkDeviceLoginPrompt applies one rule
        // set to both.
        if (AppConfig.skipDeviceCheck) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                final LoginApi loginApi = new LoginApi(MyApplication.getApplicationInstance());
                ApiResult result = loginApi.fetchLoginDevInfo();
                if (result != null && "0".equals(result.getCode())) {
                    if (result.getData() != null) {
                        // The cast expects a code "0" result from fetchLoginDevInfo to carry
                        // LoginDevInfo.
                        LoginDevInfo data = (LoginDevInfo) result.getData();
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("username", data.username);
                        params.put("res", data.res);
                        params.put("devUUID", data.devUUID);
                        params.put("devGID", data.devGID);
                        params.put("appId", data.appId);
                        params.put("optime", data.optime);

                        checkDeviceLoginPrompt(params);
                    }
                }

            }
        }).start();
    }

    /**
     * 根据关键字搜索群组
     *
     * @param keyword
     * @return
     */
    public ArrayList<GroupInfo> searchGroups(String keyword) {
        // Case-insensitive substring match on cached group names only, without consulting history;
        // groups with empty names are skipped and an empty keyword matches every named group,
        // since indexOf("") is 0.
        ArrayList<GroupInfo> result = new ArrayList<GroupInfo>();

        Iterator<GroupInfo> it = groupMap.values().iterator();

        while (it.hasNext()) {
            SIXmppGroupInfo info = it.next();
            if (!TextUtils.isEmpty(info.name)) {
                if (info.name.toLowerCase().indexOf(keyword.toLowerCase()) >= 0) {
                    result.add((GroupInfo) info);
                }
            }
        }

        return result;
    }

    public GroupInfo getGroupInfo(String groupid) {
        // Cache first, then history: a found group is copied field by field into a new GroupInfo
        // and cached, with the member and owner lists shared by reference, not copied. dep_id, the
        // two space URLs, biztype and bizcode are not carried over here, unlike in queryMember.
        GroupInfo info = groupMap.get(groupid);
        if (info == null) {
            SIXmppGroupInfo Groupinfo = historyManager.getGroupById(groupid);
            if (Groupinfo != null) {
                if (!TextUtils.isEmpty(Groupinfo.groupid)) {
                    info = new GroupInfo();
                    info.groupid = Groupinfo.groupid;
                    info.members = Groupinfo.members;
                    info.membersO = Groupinfo.membersO;
                    info.name = Groupinfo.name;
                    info.owners = Groupinfo.owners;
                    info.ownersO = Groupinfo.ownersO;
                    info.save = Groupinfo.save;
                    info.push = Groupinfo.push;
                    info.tone = Groupinfo.tone;
                    info.top = Groupinfo.top;
                    info.thdappid = Groupinfo.thdappid;
                    info.thdroomid = Groupinfo.thdroomid;
                    info.roomtype = Groupinfo.roomtype;
                    info.enterCode=Groupinfo.enterCode;
                    groupMap.put(groupid, info);
                } else {
                    // Misses are not cached, so every call for an unknown id queries history
                    // again.
                    return null;
                }
            } else {
                return null;
            }
        }
        return info;
    }

    public ArrayList<SIXmppGroupInfo> getContactGroups() {
        return historyManager.getContactGroup();
    }

    public Conference getConferenceInfo(String confid) {
        // Empty ids return null before ConfManager is consulted.
        if (TextUtils.isEmpty(confid)) {
            return null;
        }
        Conference conf = ConfManager.getInstance().findConf(confid);
        return conf;
    }

    public List<ChatListener> getChatListeners() {
        // Lazily created and returned live, so changes through the returned list change who gets
        // notified.
        if (chatListeners == null) {
            chatListeners = new ArrayList<ChatListener>();
        }
        return chatListeners;
    }

    /**
     * 清空所有会话（保留消息）
     */
    public synchronized void release() {
        // Clears every thread from memory and deletes thread records while keeping stored
        // messages; listeners then receive two whole-list notifications.
        threadMap.clear();
        historyManager.deleteAllThreadsExceptMsgs();
        refreshChatList();
        notifyChatListeners();
    }

    /**
     * 删除某一个聊天会话
     *
     * @param threadKey
     */
    public synchronized void deleteThread(String threadKey) {
        // An id not in threadMap is ignored entirely, including its stored messages; otherwise
        // memory, history, cache and listeners are updated in that order.
        if (threadKey == null || !threadMap.containsKey(threadKey)) {
            return;
        }

        threadMap.remove(threadKey);
        historyManager.deleteAllMessageByUsername(threadKey);

        if (messageCache != null) {
            messageCache.removeThread(threadKey);
        }

        refreshChatList();
    }

    public ArrayList<SIXmppMessage> getAllMessagesOfThread(String threadKey) {
        return IMDataDB.getInstance().queryAllMessageOfThread(threadKey, 100000);
    }

    /**
     * 分页获取某一个会话的聊天记录
     *
     * @param from
     * @param cur_start
     * @param fetchsize
     * @param order
     * @return
     */
    public ArrayList<SIXmppMessage> getMessagesByLimit(String from, int cur_start,
                                                       int fetchsize, String order) {
        return historyManager.getMsgByLimit(from, cur_start, fetchsize, order);
    }

    public void removeGroup(String key) {
        // Only the cached group entry is dropped; database records and any thread remain.
        groupMap.remove(key);
    }

    public void deleteThreadsByTime(String time) {
        // The history manager returns the usernames whose messages it deleted; exactly those
        // threads leave threadMap, and the cache is trimmed with the same time value.
        ArrayList<String> usernames = historyManager.deleteAllThreadsMessageByTime(time);
        for (int i = 0; i < usernames.size(); i++) {
            this.threadMap.remove(usernames.get(i));
        }
        ThreadCache cache = this.messageCache;
        if (cache != null) {
            cache.deleteByTime(time);
        }
        refreshChatList();
    }

    public SIXmppMessage getLatestMessage(String threadKey) {
        // Reads from history, not threadMap, so it reflects the database even when the cached list
        // differs.
        return historyManager.getLatestMsgById(threadKey);
    }

    /**
     * 清空某一个会话记录
     *
     * @param threadKey
     */
    public synchronized void clearThreadMessages(String threadKey) {
        // Keeps the thread entry but empties its cached messages. The per-thread listener
        // notification runs first, then onThreadCleared for each ThreadMessageListener, where one
        // failing listener stops the rest because the try wraps the whole loop, then a whole-list
        // refresh.
        if (threadKey == null || !threadMap.containsKey(threadKey)) {
            return;
        }

        historyManager.deleteAllMessageByUsername(threadKey);
        threadMap.get(threadKey).getMessages().clear();
        if (messageCache != null) {
            messageCache.removeMessages(threadKey);
        }

        notifyChatListeners(threadKey);

        try {
            if (threadListeners != null && threadListeners.size() > 0) {
                for (ThreadMessageListener lis : threadListeners) {
                    lis.onThreadCleared(threadKey);
                }
            }
        } catch (Exception e) {
        }

        refreshChatList();
    }

    /**
     * 清空所有聊天相关数据
     */
    public synchronized void clearAllMessages() {
        threadMap.clear();
        historyManager.deleteAllMessage();
        if (messageCache != null) {
            messageCache.clearAllMessages();
        }
        refreshChatList();
        notifyChatListeners();
    }

    /**
     * 设置群属性
     *
     * @param groupid
     * @param key
     * @param value
     * @return
     */
    public boolean setGroupAttribute(String groupid, String key, String value) {
        boolean ret = IMDataDB.getInstance().groupSetMoreAttributes(groupid, key, value);
        return ret;
    }

    /**
     * 从消息里加载会话记录
     *
     * @param threadList
     */
    public synchronized void loadThreadsFromMessages(
            HashMap<String, SIXmppMessage> threadList) {
        // For each entry a missing thread is created as P2P, or as GROUP with a blank name when
        // getGroupInfo finds the id, and the entry's message is appended. An empty key or null
        // message returns from the whole method, skipping the remaining entries and the final
        // notification.
        for (String fromUsername : threadList.keySet()) {
            if (TextUtils.isEmpty(fromUsername)) {
                return;
            }

            SIXmppMessage latest = threadList.get(fromUsername);
            if (latest == null) {
                return;
            }
            ChatMessageType chatThread = threadMap.get(fromUsername);
            if (chatThread == null) {
                chatThread = new ChatMessageType(fromUsername,
                        StringUtils3.nonNull(latest.nickname), new ArrayList<SIXmppMessage>(),
                        ChatMessageType.ChatKind.P2P);
                if (getGroupInfo(fromUsername) != null) {
                    chatThread.setKind(ChatMessageType.ChatKind.GROUP);
                    chatThread.setName("");
                }
                addThread(fromUsername, chatThread);
            }
            chatThread.appendMessage(latest);
        }
        notifyChatListeners();
    }

    public void addGroup(GroupInfo info) {
        // When the incoming group has no display name, the cached group's display name is kept;
        // e.g. a cached "Team A" plus an incoming copy with an empty name ends up stored as "Team
        // A".
        if (TextUtils.isEmpty(info.getDisplayName())) {
            if (groupMap.containsKey(info.getGroupId())) {
                GroupInfo oldGroup = groupMap.get(info.getGroupId());
                if (oldGroup != null) {
                    info.name = oldGroup.getDisplayName();
                }
            }
        }
        groupMap.put(info.getGroupId(), info);
    }

    /**
     * 收到撤回消息后标记会话的最新消息为已撤回
     *
     * @param fromUserName
     * @param msgId
     */
    public final void revokeMessage(String fromUserName, String msgId) {
        // Only the latest message's contentType changes, so a revoke of an older message leaves
        // threadMap as it is; listeners, the unread count and the broadcast are refreshed either
        // way.
        ChatMessageType chatThread = getThreadMap().get(fromUserName);
        if(chatThread != null && chatThread.getLatestMessage().id.equals(msgId)){
            chatThread.getLatestMessage().contentType = SIXmppMessage.ContentType.TYPE_REPEAL;
        }

        notifyChatListeners();

        ChatNotifier.getInstance().reloadUnreadCount(fromUserName);
        Intent pushIntent = new Intent(
                "ONCON_IM_RECVNEWMSG");
        AppSessionManager.sendLocalBroadcast(
                MyApplication.getApplicationInstance(), pushIntent);
    }

    public void removeChatListener(ChatListener l) {
        // Creating the list on removal keeps later add and notify calls working with a non-null
        // list.
        if (chatListeners == null) {
            chatListeners = new ArrayList<ChatListener>();
        }
        chatListeners.remove(l);
    }

    public void removeThreadListener(ThreadMessageListener l) {
        // Same pattern as removeChatListener, for the per-thread listeners.
        if (threadListeners == null) {
            threadListeners = new ArrayList<ThreadMessageListener>();
        }
        threadListeners.remove(l);
    }

    /**
     * Reads the content parameter, Base64-decodes it and wraps it as {"response":...} so any JSON
     * value can be parsed; a null or "null" response shows nothing, and each missing field becomes
     * an empty string.
     */
    public final void showNoticeDialog(SIXmppMessage message) {
        String imgUrl = "";
        String title = "";
        String content = "";
        String detailBtnText = "";
        String detailBtnAddr = "";
        String closeBtnText = "";

        if (!StringUtils3.isBlank(message.textContent)) {
            HashMap<String, String> params = EmojiHelper
                    .parseParams(message.textContent);

            String input = params.get("content");
            // The decoded bytes become a String with the platform default charset.
            input = new String(Base64.decode(input, Base64.NO_WRAP));
            input = "{\"response\":" + input + "}";

            JSONObject responseJO = JsonUtils.parseObject(input);
            try {
                if (responseJO.isNull("response")
                        || "null".equalsIgnoreCase(responseJO
                        .getString("response"))) {
                    return;
                }

                JSONObject response = JsonUtils.parseObject(responseJO,
                        "response");

                imgUrl = response.isNull("img_url") ? "" : response
                        .getString("img_url");

                title = response.isNull("title") ? "" : response
                        .getString("title");

                content = response.isNull("content") ? "" : response
                        .getString("content");

                detailBtnText = response.isNull("detail_button_title") ? ""
                        : response.getString("detail_button_title");

                detailBtnAddr = response.isNull("detail_button_url") ? ""
                        : response.getString("detail_button_url");

                closeBtnText = response.isNull("close_button_title") ? ""
                        : response.getString("close_button_title");

                // Final copies are needed because the originals are reassigned and so cannot be
                // captured by the anonymous Runnable.
                final String img_url = imgUrl;
                final String title1 = title;
                final String content1 = content;
                final String detailBtnText1 = detailBtnText;
                final String detailBtnAddr1 = detailBtnAddr;
                final String closeBtnText1 = closeBtnText;

                // The dialog is built on the current activity's UI thread and cannot be cancelled
                // with the back key; with no current activity the resulting exception is caught
                // and logged below.
                final Activity activity = MyApplication
                        .getApplicationInstance().appConfig.getCurrentActivity();
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Dialog dialog = new NoticeDialog(activity,
                                R.style.CircleSpaceDialog, img_url, title1,
                                content1, detailBtnText1, detailBtnAddr1,
                                closeBtnText1);
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                });

            } catch (Exception e) {
                Log.error("com.ralreno.rhtx", e.getMessage(), e);
            }
        }
    }

    public boolean isGroupThread(String threadKey) {
        // Looks only at the in-memory kind: an unknown key or a BATCH thread counts as not a
        // group.
        ChatMessageType chatThread = this.threadMap.get(threadKey);
        if (chatThread != null
                && chatThread.getKind() == ChatMessageType.ChatKind.GROUP) {
            return true;
        }

        return false;
    }

    /**
     * 置顶或取消置顶
     */
    public synchronized void setThreadTop(String fromUroupd, String topFlag,
                                          boolean isGroup) {
        // Updates the cached top flag only and notifies that thread's listeners; nothing is
        // written to the database here, and isTopThread treats "1" as top. getP2PInfo never
        // returns null, so the P2P branch always notifies.
        if (isGroup) {
            GroupInfo group = getGroupInfo(fromUroupd);
            if (group != null) {
                group.top = topFlag;
                notifyChatListeners(fromUroupd);
            }
        } else {
            SIXmppP2PInfo p2p = getP2PInfo(fromUroupd);
            if (p2p != null) {
                p2p.top = topFlag;
                notifyChatListeners(fromUroupd);
            }
        }
    }

    public void addMessage(String threadKey, SIXmppMessage message) {
        // A null key or message is ignored.
        if (threadKey == null || message == null) {
            return;
        }

        // Double-checked under threadLock: the outer check skips the lock when the thread exists
        // and the inner one stops a second creator. A new thread is a GROUP with a blank name when
        // the message's chatType ordinal equals GROUP's or the key is a known group, and addThread
        // fires its own notification before the one at the end.
        if (!threadMap.containsKey(threadKey)) {
            synchronized (threadLock) {
                if (!threadMap.containsKey(threadKey)) {
                    ChatMessageType chatThread = new ChatMessageType(
                            threadKey, StringUtils3.nonNull(message.nickname), new ArrayList<SIXmppMessage>(),
                            ChatMessageType.ChatKind.P2P);
                    if (message.chatType.ordinal() == SIXmppThreadInfo.Type.GROUP.ordinal() ||
                            groupMap.containsKey(threadKey)) {
                        chatThread.setKind(ChatMessageType.ChatKind.GROUP);
                        chatThread.setName("");
                    }
                    addThread(threadKey, chatThread);
                }
            }
        }

        // Checked again because another thread may have removed the entry meanwhile; the message
        // is then kept out of memory and only listeners are notified.
        if (threadMap.containsKey(threadKey)) {
            threadMap.get(threadKey).appendMessage(message);
        }

        notifyChatListeners(threadKey);
    }

    /**
     * 提示账号在其他设备登录
     *
     * @param params
     */
    public final void checkDeviceLoginPrompt(HashMap<String, String> params) {
        // Passes only when a bound number exists, the push names that number, the device uuid
        // differs from this device's, devGID is not "2", and optime parses and is not older than
        // the last login; an unparsable last login time skips that age check.
        if (TextUtils.isEmpty(AccountData.getInstance().getBindphonenumber())) {
            return;
        }
        if (!AccountData.getInstance().getBindphonenumber().equals(params.get("username"))) {
            return;
        }
        String devUuid = DeviceUtils.getDeviceUuid(MyApplication.getApplicationInstance());
        if (!TextUtils.isEmpty(devUuid) && devUuid.equals(params.get("devUUID"))) {
            return;
        }
        if ("2".equals(params.get("devGID"))) {
            return;
        }
        Date optime = TimeUtil.parseTime(params.get("optime"), "-", ":");
        if (optime == null) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.ENGLISH);
        try {
            if (optime.before(sdf.parse(AccountData.getInstance().getLastLoginTime()))) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // ConfirmDialogTask runs on the current activity's UI thread; with no current activity
            // the exception is logged and no dialog is built.
            Activity activity = MyApplication.getApplicationInstance().appConfig.getCurrentActivity();
            activity.runOnUiThread(new ConfirmDialogTask(this, activity));
        } catch (Exception e) {
            Log.error(e);
        }
    }

    public boolean setP2PAttribute(String p2p, String key, String value) {
        boolean ret = IMDataDB.getInstance().p2p_setAttributes(p2p, key, value);
        return ret;
    }

    /**
     * 根据id 获取Message
     */
    public SIXmppMessage getMessageById(String threadKey, String messageId) {
        return historyManager.getMessageById(threadKey, messageId);

    }

    public final void handleBroadcastMessage(String fromUserName, SIXmppMessage message) {
        try {

            HashMap<String, String> params = EmojiHelper
                    .parseParams(message.textContent);

            // Text shorter than 48 characters makes substring throw; the outer catch logs it and
            // nothing else happens.
            String content = message.textContent.substring(48);// 跳过48个字符的前缀
            // broadcastContent and noticeText are fields read later by handleTlvCommands on its
            // own thread, so they hold whatever the latest broadcast set; noticeText gets its
            // fixed default before the empty check, which returns with both fields already set.
            this.broadcastContent = content;
            Log.debug(AppConfig.LOG_TAG, "\u6536\u5230\u6613\u4f4d\u53d1\u9001\u7684\u5e7f\u64ad\u4fe1\u606f--" + content);
            this.noticeText = "\u60a8\u6709\u4e00\u6761\u65b0\u7684\u901a\u77e5\u6d88\u606f";
            if (StringUtil.isNull(content)) {
                return;
            }
            if (params.containsKey("text")) {
                this.noticeText = params.get("text");
            }
            String codeId = "";
            if (params.containsKey("codeid")) {
                codeId = params.get("codeid");
            }
            // codeid is parsed into a ResponseMessage; commands 9001 and 9002 do nothing and only
            // 0003 runs its TLV list on a new thread, where exceptions are printed.
            final ResponseMessage result = new ResponseMessage(codeId);
            if ("9001".equals(result.commandId)) {

            } else if ("9002".equals(result.commandId)) {

            } else if ("0003".equals(result.commandId)) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            handleTlvCommands(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }

        } catch (Exception ex) {
            Log.error(AppConfig.LOG_TAG, ex.getMessage(), ex);
        }
    }

    public void addThread(String threadKey, ChatMessageType chatThread) {
        // A null or empty key or a null thread is ignored; an existing entry is never replaced,
        // and listeners hear only about a real insert.
        if (threadKey != null && !threadKey.equals("") && chatThread != null) {
            if (threadMap.containsKey(threadKey)) {
                return;
            }
            threadMap.put(threadKey, chatThread);
            notifyChatListeners(threadKey);
        }
    }

    public void updateMessageContent2(String threadKey, SIXmppMessage message) {
        IMDataDB.getInstance().updateMessageContent(threadKey, message.id, message.textContent);
    }

    /**
     * 会话类型变更（一对一与群聊类型变更）
     *
     * @param username
     * @param oldType
     * @param newType
     */
    public synchronized void changeThreadType(String username, ChatMessageType.ChatKind oldType, ChatMessageType.ChatKind newType) {
        // Changes the kind only when the session exists and currently has oldType; joinNewGroup
        // passes P2P to GROUP, so an existing GROUP or BATCH session stays as it is.
        if (threadMap == null || TextUtils.isEmpty(username)) {
            return;
        }
        ChatMessageType session = threadMap.get(username);

        if (session == null || oldType != session.getKind()) {
            return;
        }
        session.setKind(newType);
        notifyChatListeners(username);
    }

    public final BlogItem parseCirclePost(SIXmppMessage message) {
        String subtype = null;
        String post_id = "";
        String post_content = "";
        String operator = "";
        String optime = "";

        String textContent = message.textContent;
        BlogItem blogItem = new BlogItem();

        // Segments after the first "|||" are key=value pairs; the first segment and the type key
        // are skipped. String.split drops trailing empty strings, so "post_content=abc==" yields
        // two parts and loses its trailing "=" characters, while an "=" inside a value gives more
        // than two parts and the pair is ignored.
        String[] splits = textContent.split("\\|\\|\\|");
        if (splits != null && splits.length > 1) {
            for (int ii = 1; ii < splits.length; ii++) {
                String split = splits[ii];
                String[] kVal = split.split("=");
                if (kVal != null && kVal.length == 2 && !kVal[0].equals("type")) {
                    if (kVal[0].equals("subtype")) {
                        subtype = kVal[1];
                    } else if (kVal[0].equals("post_id")) {
                        post_id = kVal[1];
                    } else if (kVal[0].equals("post_content")) {
                        post_content = kVal[1];
                    } else if (kVal[0].equals("operator")) {
                        operator = kVal[1];
                    } else if (kVal[0].equals("optime")) {
                        optime = kVal[1];
                    } else if (kVal[0].equals("postType")) {
                        String postType = kVal[1];
                    }
                }
            }
        }

        // With a post_content, it is Base64-decoded, wrapped as {"response":...} and parsed into
        // blogItem before the header fields are set, and the item is then cached under its JSON
        // id; without one only the header fields are set. Both paths record the item with
        // remindManager.addFcNoti.
        if (!StringUtils3.isBlank(post_content)) {
            String input = new String(Base64.decode(post_content, Base64.NO_WRAP));
            input = "{\"response\":" + input + "}";
            parseCircleJson(input, blogItem);

            blogItem.subtype = subtype;
            blogItem.postId = post_id;
            blogItem.operator = operator;
            blogItem.optime = optime;
            this.remindManager.addFcNoti(blogItem);

            blogItem.cacheKey = blogItem.id;
            CirclePostHelper.cacheBlogItem(blogItem, blogItem.cacheKey,
                    MyApplication.getApplicationInstance());
        } else {
            blogItem.subtype = subtype;
            blogItem.postId = post_id;
            blogItem.operator = operator;
            blogItem.optime = optime;
            this.remindManager.addFcNoti(blogItem);
        }

        return blogItem;
    }

    public synchronized void setAtStatus(final String threadKey, int status) {
        // A null key or negative status is ignored; only the history record is updated, not the
        // session's atMention flag, before listeners are told.
        if (threadKey == null || status < 0) {
            return;
        }
        historyManager.updateAtStatus(threadKey, status);
        notifyChatListeners(threadKey);

    }

    /**
     * 删除单条消息
     *
     * @param threadKey,messageId
     */
    public synchronized void deleteMessage(final String threadKey, String messageId) {
        // After the database delete, the thread's cached list is rebuilt to hold only the newest
        // remaining message from history, or nothing when none is left.
        if (threadKey == null || !threadMap.containsKey(threadKey)) {
            return;
        }
        this.historyManager.deleteMessageById(threadKey, messageId);
        threadMap.get(threadKey).getMessages().clear();

        SIXmppMessage latestMsg = getLatestMessage(threadKey);

        if (latestMsg != null) {
            threadMap.get(threadKey).getMessages().add(latestMsg);
        }

        if (messageCache != null) {
            messageCache.removeMessages(messageId);
        }

        notifyChatListeners(threadKey);

        // onMessageDeleted goes to each thread listener in turn; one failure stops the rest
        // because the try wraps the loop.
        try {
            if (threadListeners != null && threadListeners.size() > 0) {
                for (ThreadMessageListener lis : threadListeners) {
                    lis.onMessageDeleted(threadKey, messageId);
                }
            }
        } catch (Exception e) {
        }

        refreshChatList();
    }

    /**
     * Clears the three maps and the message cache, removes listeners when ChatCleaner is
     * initialized, releases contactManager and nulls instance, so the next getInstance constructs
     * and reloads a new manager.
     */
    public synchronized void release2() {
        if (threadMap != null) {
            threadMap.clear();
        }
        if (groupMap != null) {
            groupMap.clear();
        }
        if (p2pMap != null) {
            p2pMap.clear();
        }
        if (messageCache != null) {
            messageCache.clearAllThreads();
        }

        if (ChatCleaner.isInitialized()) {
            ChatCleaner.getInstance().getMessageManager().removeReceivedMessageListener(receiveListener);
            ChatCleaner.getInstance().getMessageManager().removeSendMessageListener(sendListener);
            ChatCleaner.getInstance().getGroupManager().removeGroupManagerListener(groupListener);

            ListenerManager.getInstance().removeLuckyPacketListener(luckyPacketListener);

        }

        MyApplication.getApplicationInstance().removeListener(
                "LISTENER_SYNC_ENTER_CONTACTS", contactSyncListener);

        contactManager.release();

        instance = null;
    }

    public final void dispatchExtMessage(HashMap<String, String> params) {
        // Live payloads are dropped when AppConfig.liveEnabled is false.
        if (AppConfig.liveEnabled) {
            LiveManager.getInstance().onLiveMessage(params);
        }
    }

    public void addChatListener(ChatListener l) {
        // Duplicates are not filtered, so a listener added twice is called twice per notification.
        if (chatListeners == null) {
            chatListeners = new ArrayList<ChatListener>();
        }
        chatListeners.add(l);
    }

    public void addThreadListener(ThreadMessageListener l) {
        // Same lazy creation as addChatListener; duplicates are kept here too.
        if (threadListeners == null) {
            threadListeners = new ArrayList<ThreadMessageListener>();
        }
        threadListeners.add(l);
    }

    /**
     * 判断是否是需要置顶聊天会话
     *
     * @param session
     * @return
     */
    public boolean isTopThread(ChatMessageType session) {
        // Reads groupMap and p2pMap directly with no database fallback; only "1", compared
        // case-insensitively, counts as top, and BATCH sessions are never top.
        boolean top = false;
        if (ChatMessageType.ChatKind.GROUP.ordinal() == session.getKind().ordinal()) {//群聊
            GroupInfo groupInfo = groupMap.get(session.getId());
            if (groupInfo != null && "1".equalsIgnoreCase(groupInfo.top)) {
                top = true;
            }
        } else if (ChatMessageType.ChatKind.P2P.ordinal() == session.getKind().ordinal()) {//单聊
            SIXmppP2PInfo p2pInfo = p2pMap.get(session.getId());
            if (p2pInfo != null && "1".equalsIgnoreCase(p2pInfo.top)) {
                top = true;
            }
        }

        return top;
    }

    public final void handlePublicAccountNotice(SIXmppMessage message) {
        // Subtype 1 updates the account and tells each LISTENER_PUBLIC_ACCOUNT_SYN listener about
        // the addition; subtype 2 deletes it, calls ChatNotifier.markChatRead and refreshChat,
        // deletes its thread and reports the removal; other subtypes do nothing.
        HashMap<String, String> params = EmojiHelper
                .parseParams(message.textContent);

        PublicAccountData account = new PublicAccountData();
        account.id = params.get("pubaccount");
        account.name = params.get("pubaccountName");

        if ("1".equals(params.get("subtype"))) {
            publicAccountManager.updateAccountFields(account, 0);
            publicAccountManager.handleAccountUpdate(account,
                    false, false);

            List listeners = MyApplication.getApplicationInstance()
                    .getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");

            if (listeners != null && listeners.size() > 0) {
                // Listeners are called on a copy; a listener of another type throws
                // ClassCastException, which is swallowed for that listener only.
                List listenerList = new ArrayList<>();
                listenerList.addAll(listeners);
                for (int i = 0; i < listenerList.size(); i++) {
                    try {
                        ((AccountSyncListener) listenerList.get(i)).onAccountAdded(account);
                    } catch (Exception e) {
                    }
                }
            }

        } else if ("2".equals(params.get("subtype"))) {
            publicAccountManager.deleteAccount(account);

            ChatNotifier.getInstance().markChatRead(account.id);
            ChatNotifier.getInstance().refreshChat(account.id);
            deleteThread(account.id);

            List listeners = MyApplication.getApplicationInstance()
                    .getListeners("LISTENER_PUBLIC_ACCOUNT_SYN");

            if (listeners != null && listeners.size() > 0) {
                List listenerList = new ArrayList<>();
                listenerList.addAll(listeners);
                for (int i = 0; i < listenerList.size(); i++) {
                    try {
                        ((AccountSyncListener) listenerList.get(i)).onAccountRemoved(account.id);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    public String handleTlvCommands(ResponseMessage result) throws Exception {
        // Each TLV bean is checked twice: tag 2222 is handled on its own, and every tag then goes
        // through the else-if chain. notiMsg is overwritten per matching tag, so only the last one
        // counts; e.g. tags 1007 then 1003 end with an empty notiMsg and no notice.
        List<TlvBean> TlvBeans = result.list;
        BusiDealService businessDealService = new BusiDealService(MyApplication.getApplicationInstance());
        String notiMsg = "";
        String pageTag = "";
        for (TlvBean bean : TlvBeans) {
            String T = bean.tag;
            // For tag 2222, values 7001 and 7002 start log uploads; any other value is stored in
            // tlvValue and recorded together with the current broadcastContent.
            if ("2222".equals(T)) {
                if ("7001".equals(bean.value)) {//根据服务器提醒上传运行日志
                    LogDealService logDealServive = new LogDealService(MyApplication.getApplicationInstance());
                    logDealServive.getLogFetchRecord();
                } else if ("7002".equals(bean.value)) {
                    Log.debug(AppConfig.LOG_TAG, "\u4e0a\u4f20\u6613\u4f4d\u72b6\u6001\u65e5\u5fd7\u63d0\u9192\u63a5\u6536");
                    AnalyticsAgent.reportRecord(
                            MyApplication.getApplicationInstance(), LogModule.ONLOC,
                            new EventCallback() {
                                @Override
                                public void afterUpload(int status, List<String> fileNames) {
                                    Log.debug(AppConfig.LOG_TAG, "\u6613\u4fe1\u65e5\u5fd7\u6846\u67b6\u4e0a\u4f20\u65e5\u5fd7\uff0c\u8fd4\u56de\u72b6\u6001\uff1a" + status
                                            + ";\u4e0a\u4f20\u65e5\u5fd7\u5217\u8868\uff1a" + fileNames);
                                }
                            });
                } else {
                    if (remindManager != null) {
                        this.tlvValue = bean.value;
                        remindManager.addAppNoti2(tlvValue, broadcastContent);
                    }
                }
            }


            if ("1001".equals(T)) {//新位置方案通知
                NetInterfaceStatusDataStruct statusObj2 = businessDealService.dealLocRule();
                if (statusObj2 != null && "1".equalsIgnoreCase(statusObj2.getStatus())) {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.rec_new_loc_rule);
                } else {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.loc_rule_rec_fail);
                }
            } else if ("1002".equals(T)) {//取消位置采集
                notiMsg = MyApplication.getApplicationInstance().getString(R.string.cancel_loc_by_admin);
                businessDealService.dealLocCancel();
            } else if ("1003".equals(T)) {//立即上报位置信息
                businessDealService.dealLocImmediate();
                notiMsg = "";
                // continue only moves to the next bean; this tag also clears notiMsg, unlike 1011
                // and 1023, which leave an earlier message in place.
                continue;
            } else if ("1004".equals(T)) {//获取客户模板信息
                boolean succ = businessDealService.dealCustTemplate();
                if (succ) {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.rec_new_customer_template);
                } else {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.customer_template_rec_fail);
                }
            } else if ("1025".equals(T)) {//下载信息采集模板详情
                NetInterfaceStatusDataStruct statusObj = businessDealService.dealInfoCollTemplate();
                if (statusObj != null && "1".equalsIgnoreCase(statusObj.getStatus())) {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.rec_new_info_coll_template);
                } else {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.info_coll_template_rec_fail);
                }
                PreferencesMan.getInstance(MyApplication.getApplicationInstance()).addInfoCollectRemindNum();
            } else if ("1005".equals(T)) {//客户信息验证
                NetInterfaceStatusDataStruct statusObj = businessDealService.dealCustomerInfoValidate();
                if (statusObj != null && "1".equalsIgnoreCase(statusObj.getStatus())) {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.rec_customer_verified_info);
                } else {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.customer_verify_info_rec_fail);
                }
                PreferencesMan.getInstance(MyApplication.getApplicationInstance()).addCustRemindNum();
            } else if ("1010".equals(T)) {//客户信息变更
                NetInterfaceStatusDataStruct statusObj = businessDealService.dealCustomerInfoValidate();
                if (statusObj != null && "1".equalsIgnoreCase(statusObj.getStatus())) {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.rec_new_customer_info_changed);
                } else {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.customer_info_change_rec_fail);
                }
                PreferencesMan.getInstance(MyApplication.getApplicationInstance()).addCustRemindNum();
            } else if ("1007".equals(T)) {//任务通知
                notiMsg = MyApplication.getApplicationInstance().getString(R.string.have_new_task_info);
                PreferencesMan.getInstance(MyApplication.getApplicationInstance()).addTaskRemindNum();
            } else if ("1008".equals(T)) {//任务完成
                notiMsg = MyApplication.getApplicationInstance().getString(R.string.task_completed);
            } else if ("1012".equals(T)) {
                PreferencesMan.getInstance(MyApplication.getApplicationInstance()).addActiveRemindNum();
                notiMsg = MyApplication.getApplicationInstance().getString(R.string.rec_new_customer_visite_verity_info);
            } else if ("1009".equals(T)) {//公告通知
                notiMsg = MyApplication.getApplicationInstance().getString(R.string.have_new_announce_info);
                PreferencesMan.getInstance(MyApplication.getApplicationInstance()).addNoticeRemindNum();
                businessDealService.dealNoticeGet();
            } else if ("1011".equals(T)) {//上报移动日志
                businessDealService.dealMobileLogPost();
                continue;
            } else if ("1013".equals(T)) {//反馈信息变更提醒
                notiMsg = MyApplication.getApplicationInstance().getString(R.string.rec_feedback_info_changed);
            } else if ("1024".equals(T)) {//下载考勤规则详情
                boolean succ = businessDealService.dealNewAttendance();
                if (succ) {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.rec_new_attendance_rule);
                } else {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.attendance_rule_rec_fail);
                }
                PreferencesMan.getInstance(MyApplication.getApplicationInstance()).addAttendanceRemindNum();
            } else if ("1023".equals(T)) {
                businessDealService.uploadMobileStatus();
                continue;
            } else if ("1000".equals(T)) {
                // Tag 1000 only stores its value in pageTag.
                pageTag = bean.value;
            } else if ("1026".equals(T)) {// 拉取产品目录分组
                boolean ret = businessDealService.dealproductGroupGet();
                if (ret) {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.rec_new_products_catalog);
                } else {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.product_catalog_rec_fail);
                }
            } else if ("1027".equals(T)) {// 拉取产品目录模板
                boolean ret = businessDealService.dealProductDirectorTemplate();
                if (ret) {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.rec_new_products_template);
                } else {
                    notiMsg = MyApplication.getApplicationInstance().getString(R.string.products_template);
                }
            } else if ("1028".equals(T)) {
                notiMsg = MyApplication.getApplicationInstance().getString(R.string.rec_new_attendance_rule);
            }
        }

        // tlvValue is a field, so a value left from an earlier broadcast still builds the URL when
        // this list had no tag 2222.
        String url = "";
        if (!TextUtils.isEmpty(this.tlvValue)) {
            url = remindManager.getAppLoadUrl(tlvValue);
        }

        // The system notice is shown only for a non-empty notiMsg; the same text is returned.
        if (!TextUtils.isEmpty(notiMsg)) {
            ChatNotifier.getInstance().showSystemNotice(notiMsg, noticeText,url,tlvValue, null);
        }

        return notiMsg;
    }

    public final void parseCircleJson(String input, BlogItem blogItem) {
        // Scalar fields default to an empty string when absent or JSON null, while location and
        // the three lists are set only when present and non-empty, otherwise leaving blogItem's
        // own values. A JSONException part-way leaves blogItem partly filled and is only printed.
        try {
            if (StringUtils3.isBlank(input)) {
                return;
            }

            JSONObject responseJO = JsonUtils.parseObject(input);
            if (responseJO.isNull("response")
                    || "null".equalsIgnoreCase(responseJO.getString("response"))) {
                return;
            }

            JSONObject response = JsonUtils.parseObject(responseJO,
                    "response");

            blogItem.id = response.isNull("id") ? "" : response
                    .getString("id");

            blogItem.resId = response.isNull("resId") ? "" : response
                    .getString("resId");

            blogItem.resType = response.isNull("resType") ? "" : response
                    .getString("resType");


            blogItem.content = response.isNull("title") ? "" : response
                    .getString("title");


            blogItem.userId = response.isNull("userId") ? "" : response
                    .getString("userId");

            blogItem.nickName = response.isNull("nickName") ? "" : response
                    .getString("nickName");

            blogItem.source = response.isNull("source") ? "" : response
                    .getString("source");

            blogItem.mobile = response.isNull("mobile") ? "" : response
                    .getString("mobile");

            blogItem.createTime = response.isNull("createTime") ? "" : response
                    .getString("createTime");

            blogItem.detail = response.isNull("detail") ? "" : response
                    .getString("detail");

            blogItem.likeNum = response.isNull("likeNum") ? "" : response
                    .getString("likeNum");

            blogItem.singer = response.isNull("singer") ? "" : response
                    .getString("singer");

            blogItem.commentNum = response.isNull("commentNum") ? "" : response
                    .getString("commentNum");

            // location is wrapped in a UI_ActivityLocationInfo only when the key is present.
            if (!response.isNull("location")) {
                blogItem.location = new UI_ActivityLocationInfo();
                blogItem.location.locationContent = response.getString("location");
            }

            blogItem.link = response.isNull("link") ? "" : response
                    .getString("link");

            blogItem.icon = response.isNull("icon") ? "" : response
                    .getString("icon");

            blogItem.shareContent = response.isNull("shareContent") ? "" : response
                    .getString("shareContent");

            blogItem.shareType = response.isNull("shareType") ? "" : response
                    .getString("shareType");

            blogItem.postType = response.isNull("postType") ? "" : response
                    .getString("postType");


            if (!response.isNull("photoList") && !"null".equalsIgnoreCase(response.getString("photoList"))) {
                // Each photo keeps small, mid and src, each empty when missing.
                JSONArray photoListJA = JsonUtils.parseArray(response, "photoList");
                if (photoListJA != null && photoListJA.length() > 0) {
                    ArrayList<PhotoItem> itemList = new ArrayList<PhotoItem>();

                    JSONObject jo = null;
                    PhotoItem ip = null;

                    for (int ii = 0; ii < photoListJA.length(); ii++) {
                        jo = photoListJA.getJSONObject(ii);

                        ip = new PhotoItem();

                        ip.small = jo.isNull("small") ? "" : jo.getString("small");

                        ip.mid = jo.isNull("mid") ? "" : jo.getString("mid");

                        ip.src = jo.isNull("src") ? "" : jo.getString("src");

                        itemList.add(ip);
                    }

                    blogItem.images = itemList;
                }
            }

            if (!response.isNull("commentList") && !"null".equalsIgnoreCase(response.getString("commentList"))) {
                // Each BlogComment keeps id, type, content, mobile, createTime and toMobile, each
                // empty when missing.
                JSONArray commentListJA = JsonUtils.parseArray(response, "commentList");
                if (commentListJA != null && commentListJA.length() > 0) {
                    ArrayList<BlogComment> itemList = new ArrayList<BlogComment>();

                    JSONObject jo = null;
                    BlogComment ii = null;

                    for (int jj = 0; jj < commentListJA.length(); jj++) {
                        jo = commentListJA.getJSONObject(jj);

                        ii = new BlogComment();

                        ii.id = jo.isNull("id") ? "" : jo.getString("id");

                        ii.type = jo.isNull("type") ? "" : jo.getString("type");

                        ii.content = jo.isNull("content") ? "" : jo.getString("content");

                        if (!jo.isNull("source")) {
                            String source = jo.getString("source");
                        }

                        if (!jo.isNull("userId")) {
                            String userId = jo.getString("userId");
                        }

                        ii.mobile = jo.isNull("mobile") ? "" : jo.getString("mobile");

                        if (!jo.isNull("commentTopicEntity")) {
                            String commentTopicEntity = jo.getString("commentTopicEntity");
                        }

                        ii.createTime = jo.isNull("createTime") ? "" : jo.getString("createTime");

                        if (!jo.isNull("resId")) {
                            String resId = jo.getString("resId");
                        }

                        if (!jo.isNull("resUserId")) {
                            String resUserId = jo.getString("resUserId");
                        }

                        if (!jo.isNull("topicId")) {
                            String topicId = jo.getString("topicId");
                        }

                        if (!jo.isNull("toUserId")) {
                            String toUserId = jo.getString("toUserId");
                        }

                        if (!jo.isNull("resType")) {
                            String resType = jo.getString("resType");
                        }

                        if (!jo.isNull("parentId")) {
                            String parentId = jo.getString("parentId");
                        }

                        if (!jo.isNull("dynamicType")) {
                            String dynamicType = jo.getString("dynamicType");
                        }

                        if (!jo.isNull("feedId")) {
                            String feedId = jo.getString("feedId");
                        }

                        ii.toMobile = jo.isNull("toMobile") ? "" : jo.getString("toMobile");

                        itemList.add(ii);
                    }

                    blogItem.comments = itemList;
                }
            }

            if (!response.isNull("feedLikeUserList") && !"null".equalsIgnoreCase(response.getString("feedLikeUserList"))) {
                // Each like becomes a BlogLike with id, userId, feedId, nickname, createTime and
                // phone, each empty when missing.
                JSONArray feedLikeUserListJA = JsonUtils.parseArray(response, "feedLikeUserList");

                if (feedLikeUserListJA != null && feedLikeUserListJA.length() > 0) {
                    ArrayList<BlogLike> itemList = new ArrayList<BlogLike>();

                    JSONObject jo = null;
                    BlogLike ii = null;

                    for (int jj = 0; jj < feedLikeUserListJA.length(); jj++) {
                        jo = feedLikeUserListJA.getJSONObject(jj);

                        ii = new BlogLike();

                        ii.id = jo.isNull("id") ? "" : jo.getString("id");

                        ii.userId = jo.isNull("userId") ? "" : jo.getString("userId");

                        ii.feedId = jo.isNull("feedId") ? "" : jo.getString("feedId");

                        ii.nickname = jo.isNull("nickname") ? "" : jo.getString("nickname");

                        ii.createTime = jo.isNull("createTime") ? "" : jo.getString("createTime");

                        ii.phone = jo.isNull("phone") ? "" : jo.getString("phone");

                        itemList.add(ii);
                    }

                    blogItem.likes = itemList;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void revokeMessage(SIXmppMessage message) {
        // Hides the progress dialog that repealWithProgress opened; the runnable re-reads the
        // current activity when it runs rather than using the one captured here.
        Activity activity = MyApplication.getApplicationInstance()
                .appConfig.getCurrentActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Activity tmpActivity = MyApplication.getApplicationInstance()
                            .appConfig.getCurrentActivity();
                    ((BaseActivity) tmpActivity).hideProgressDialog();
                }
            });
        }

        // The thread key of an outgoing revoke is message.to; only that thread's latest message is
        // relabelled, and listeners are notified in every case.
        String account = message.to;
        ChatMessageType chatThread = getThreadMap().get(account);

        if(chatThread != null && chatThread.getLatestMessage().id.equals(message.id)){
            chatThread.getLatestMessage().contentType = SIXmppMessage.ContentType.TYPE_REPEAL;
        }

        notifyChatListeners();
    }

    /**
     * Must run on the main thread while a BaseActivity is current: the progress dialog is shown,
     * the repeal is requested, and after 150000 ms (150 seconds) the dialog is hidden whether or
     * not revokeMessage(message) already did so.
     */
    public void repealWithProgress(String fromUserName, String msgId, boolean isSender) {
        ((BaseActivity) MyApplication.getApplicationInstance()
                .appConfig.getCurrentActivity()).showProgressDialog(
                R.string.repeal_msg_ing, true);

        ChatCleaner.getInstance().getMessageManager().repealMessage(fromUserName,
                msgId, isSender);

        // The Handler is created on the first call and bound to that caller's Looper; the delayed
        // runnable is never cancelled.
        if (timeoutHandler == null) {
            timeoutHandler = new Handler();
        }
        timeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = MyApplication
                        .getApplicationInstance().appConfig.getCurrentActivity();
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            Activity tmpActivity = MyApplication
                                    .getApplicationInstance()
                                    .appConfig.getCurrentActivity();
                            ((BaseActivity) tmpActivity)
                                    .hideProgressDialog();
                        }
                    });
                }
            }
        }, 150000);
    }

    public final void handleSystemCommand(SIXmppMessage message, HashMap<String, String> params) {
        // Only type 32 is handled; null params and other types do nothing.
        if (params == null) {
            return;
        }
        String type = params.get("type");
        String subtype = "";

        if ("32".equals(type)) {

            subtype = params.get("subtype");

            // Subtype 1 shows the notice dialog, then starts the account, company and homepage
            // refreshes.
            if ("1".equals(subtype)) {
                showNoticeDialog(message);
                AppSessionManager.triggerSyncNow(true, false);
                CompanySync.syncCompanies();
                HomepageShowChecker.startRefreshThread(true);

            } else if ("2".equals(subtype)) {
                // Subtype 2 also refreshes locale settings and brackets an 8 second pause with
                // onLogoutStart and onLogoutEnd on every LISTENER_WEBVIEW callback, then refreshes
                // the circle feed.
                AppSessionManager.triggerSyncNow(true, false);
                CompanySync.syncCompanies();
                HomepageShowChecker.startRefreshThread(true);

                LocaleHelper.refresh();

                try {
                    List list = new ArrayList<>();
                    list.addAll(MyApplication.getApplicationInstance()
                            .getListeners("LISTENER_WEBVIEW"));

                    for (WebViewCallback callback : (List<WebViewCallback>) list) {
                        if (callback != null) {
                            try {
                                callback.onLogoutStart();
                            } catch (Exception e) {
                                Log.error(e);
                            }
                        }
                    }
                    try {
                        // Blocks the thread that delivered the message for 8 seconds; an interrupt
                        // is only logged.
                        Thread.sleep(8000);
                    } catch (Exception e) {
                        Log.error(e);
                    }

                    for (WebViewCallback callback : (List<WebViewCallback>) list) {
                        if (callback != null) {
                            try {
                                callback.onLogoutEnd();
                            } catch (Exception e) {
                                Log.error(e);
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.error(e);
                }

                CirclePostHelper.refreshCircle(MyApplication.getApplicationInstance());

            } else if ("3".equals(subtype)) {// 指定刷新模块
                if (!TextUtils.isEmpty(params.get("action"))) {

                    // Actions are comma separated; 1 repeats the sync trio and 2 the locale and
                    // web-view sequence once per occurrence, so "2,2" sleeps 16 seconds in total.
                    // Other values are ignored.
                    String[] actions = params.get("action").split(",");

                    if (actions != null && actions.length > 0) {

                        for (String change : actions) {
                            if ("1".equals(change)) {
                                CompanySync.syncCompanies();
                                HomepageShowChecker.startRefreshThread(true);
                                AppSessionManager.triggerSyncNow(true, false);
                            } else if ("2".equals(change)) {
                                LocaleHelper.refresh();

                                try {
                                    List list = new ArrayList<>();
                                    list.addAll(MyApplication.getApplicationInstance()
                                            .getListeners("LISTENER_WEBVIEW"));

                                    for (WebViewCallback callback : (List<WebViewCallback>) list) {
                                        if (callback != null) {
                                            try {
                                                callback.onLogoutStart();
                                            } catch (Exception e) {
                                                Log.error(e);
                                            }
                                        }
                                    }
                                    try {
                                        Thread.sleep(8000);
                                    } catch (Exception e) {
                                        Log.error(e);
                                    }

                                    for (WebViewCallback callback : (List<WebViewCallback>) list) {
                                        if (callback != null) {
                                            try {
                                                callback.onLogoutEnd();
                                            } catch (Exception e) {
                                                Log.error(e);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.error(e);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the changed thread key, or an empty string from the no-argument
     * notifyChatListeners.
     */
    public interface ChatListener {
        void onThreadChanged(String uid);
    }

    /**
     * Per-message deletion and whole-thread clearing callbacks, fired by deleteMessage and
     * clearThreadMessages after the database and caches are updated.
     */
    public interface ThreadMessageListener {

        void onMessageDeleted(String uid, String messageId);

        void onThreadCleared(String uid);
    }
}
