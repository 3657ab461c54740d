/*
 * Runs the chat screen for one group. On creation it loads the group's record and its thread
 * entry, builds the input bar and message list around one shared synchronized `messages` list, and
 * registers with the message, intercom, group, lucky-packet, live and sync services; `onDestroy`
 * removes those registrations again. Listener callbacks arrive off the main thread, so they either
 * patch matching entries in `messages` under its lock or queue new ones in `pendingMessages` and
 * raise `refreshPending`. The one-second `refreshTask` consumes that flag and posts code 301, and
 * `MessageHandler` then merges the queue and redraws on the main thread; other callbacks post
 * their own numbered codes to the same handler. Launch-mode extras trigger one-shot forwards or
 * shares in `onCreate`, and `onActivityResult` turns picker, camera and editor results into
 * outgoing messages.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageFilterActivity;
import com.ralreno.oncon.activity.SpeakImageActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.api.SIXmppGroupChat;
import com.ralreno.oncon.api.SIXmppGroupInfo;
import com.ralreno.oncon.api.SIXmppGroupManagerListener;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.api.core.im.dealer.LuckyPacketMsgDealer;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageIntercomStatusBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageListView;
import com.ralreno.oncon.app.im.ui.common.IMMessageMsgPop;
import com.ralreno.oncon.app.im.ui.common.IMMessageVideoConfStatusBar;
import com.ralreno.oncon.app.luckypacket.PacketPoolPopView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.AtData;
import com.ralreno.oncon.data.GroupSubjectData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.ImageTextViewData;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.ActivityTracker;
import unnamed.BankCardInfo;
import unnamed.ByteUtils2;
import unnamed.CallLauncher;
import unnamed.CameraFileHelper;
import unnamed.ChatCleaner;
import unnamed.ChatMessageAdapter;
import unnamed.ChatMessageHelper;
import unnamed.ChatMessageType;
import unnamed.ChatNotifier;
import unnamed.ConfManager;
import unnamed.ContactNameResolver;
import unnamed.DialogCallback;
import unnamed.DialogHelper;
import unnamed.FaceGridAdapter;
import unnamed.FriendCircleData;
import unnamed.FriendCircleSender;
import unnamed.GroupInfo;
import unnamed.IMManager;
import unnamed.ImConnectionHelper;
import unnamed.ImageSelectionCache;
import unnamed.ImageUtil;
import unnamed.InputBarTouchListener;
import unnamed.LiveManager;
import unnamed.LiveOpListener;
import unnamed.LuckyPacketManager;
import unnamed.LuckyPacketPopup;
import unnamed.MessageItemMenu;
import unnamed.SelectedImages;
import unnamed.SendStateHelper;
import unnamed.SipManager;
import unnamed.SignUtil3;
import unnamed.StringUtils3;
import unnamed.SyncCallback;

/**
 * 群聊天信息列表
 */
public class IMGroupMessageListActivity extends BaseActivity implements SIXmppSendMessageListener, SIXmppReceiveMessageListener
        , SIXmppIntercomManageListener, HeadBitmapData.LoadHeadBitmapCallback, SIXmppGroupManagerListener, SyncCallback, SIXmppLuckyPacketListener, LiveOpListener, LiveManager.LiveRoomListener, MessageItemMenu.OnMultiSelectListener {

    /**消息详情请求code*/
    public static int REQUEST_CODE_MESSAGE_DETAIL = 1001;
    /**消息详情返回code*/
    public static int RESULT_CODE_MESSAGE_DETAIL = 2001;

    /**
     * `onClick` compares the group's `mspace_url` with this exact value; when they are equal, the
     * page opens without the signed login suffix appended.
     */
    public static String NO_ROOM_SPACE_URL = "http://www.groupspace.example/pages/noroomspace.jsp";

    /**
     * Milliseconds between `refreshTask` ticks, and also the minimum gap between two
     * merge-and-redraw passes, so a burst of incoming messages causes at most one list refresh per
     * interval.
     */
    public static int REFRESH_INTERVAL = 1000;

    /**
     * True while the forward/delete bar replaces the input bar. `onMultiSelect` sets it; the back
     * key, the delete confirmation and a returning forward result (request 11223) clear it.
     */
    public boolean copyMoreMode = false;

    /**
     * Read from the "mLaunchMode" extra. Values 10, 13, 18, 20 and 23 choose a one-shot send at
     * the end of `onCreate`. Handler case 300 resets 10, 13, 16 or 18 to 0 the first time it runs,
     * so the share-success dialog appears only once.
     */
    public int launchMode = 0;

    /**
     * MIME type of shared content. `sendShareContent` branches on an "image/" or "video/" prefix
     * and otherwise falls back to `filePath`.
     */
    public String mimeType = "";

    /**
     * Passed to the input bar and the adapter, which share this single instance.
     */
    public CallLauncher sipController;
    public ChatMessageType.ChatKind chatType;
    public SIXmppGroupChat groupChat;
    public ChatMessageAdapter adapter;
    public ContactNameResolver contactController;

    // 文件路径
    public String filePath ,videoPath ,videoAlbum;
    // 分享图片
    public ArrayList<String> sharePics;
    /**
     * Used by `luckyPacketMessageSend` to decide whether the logged-in account, identified by its
     * bound phone number, may receive a packet.
     */
    public LuckyPacketManager luckyPacketHelper;

    /**
     * 会话ID
     */
    public String groupId = "";
    /**
     * Payload from the "parseMsg" extra. Launch mode 10 hands it to `forwardMessage`; launch mode
     * 20 treats it as a local image file path.
     */
    public String parseMsg = "";
    /**
     * 消息列表
     */
    public List<SIXmppMessage> messages = Collections.synchronizedList(new ArrayList(new HashSet()));

    /**
     * Messages received, sent or reported since the last refresh. Listener threads add to it, and
     * `mergePendingMessages` drains it into `messages` on the main thread, so callbacks never
     * reshape the displayed list directly.
     */
    public List<SIXmppMessage> pendingMessages = Collections.synchronizedList(new ArrayList<SIXmppMessage>());

    /**
     * 新消息提醒
     */
    public IMMessageMsgPop newMsgPop;

    /**
     * Set only in handler case 207, from a result whose code is "0".
     */
    public GroupSubjectData groupSubject;
    public TitleView titleView;
    public TextView subjectText;

    /**
     * Bound to `messages` in `initMessageList`. It also receives direct `appendMessage` and
     * `prepareAppend` calls before the queued copy is merged.
     */
    public IMMessageListView messageListView;

    public IMMessageIntercomStatusBar intercomStatusBar;
    public IMMessageVideoConfStatusBar videoConfStatusBar;

    /**
     * 消息输入栏
     */
    public IMMessageInputBar inputBar;
    /**
     * Name taken from `groupInfo` through `nullToEmpty`, so it is never null once `onCreate` has
     * passed the group check.
     */
    public String groupName = "";

    //copy , forward, delete
    public LinearLayout copyMoreLayout;
    public TextView forwardText ,deleteText;

    /**
     * When true, `onResume` loads the saved draft into the input bar. It is cleared when the
     * mention picker returns (request 10000, result 10001), so the inserted mention is not
     * overwritten by the old draft, and set back to true by the title's left button.
     */
    public boolean restoreDraft = true;
    /**
     * Grows by one entry per `insertAtData` call, and the whole list is handed to the input bar
     * each time.
     */
    public ArrayList<AtData> atDataList = new ArrayList<AtData>();    //@的好友列表

    /**
     * Loaded in `onCreate`. If it is null the activity finishes before any view exists, so the
     * rest of the code reads `groupInfo.groupid` and `roomtype` without null checks.
     */
    public GroupInfo groupInfo;

    /**
     * Found at the end of `onCreate`, bound to this group on every resume and released in
     * `onDestroy`.
     */
    public PacketPoolPopView packetPoolPopView;

    /**
     * Entry from the thread map keyed by `groupId`. It is created and registered when missing, so
     * the unread counter read in `onResume` and `onDestroy` always has an object.
     */
    public ChatMessageType groupData;

    public View contentLayout;

    /**
     * 监听时区变化
     */
    public BroadcastReceiver timeZoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only timezone changes matter here; posting 300 redraws the list so displayed times
            // follow the new zone.
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                handler.sendEmptyMessage(300);
            }
        }
    };

    /**
     * 消息列表的处理器
     */
    public MessageHandler handler = new MessageHandler();

    /**
     * Raised by `markRefreshPending` from any thread and consumed by `refreshTask` on the main
     * thread; the atomic type keeps that cross-thread handoff visible.
     */
    public AtomicBoolean refreshPending = new AtomicBoolean(false);
    /**
     * Read and written only inside `refreshTask`. It holds the time of the last merge or of the
     * last idle tick.
     */
    public long lastRefreshTime = System.currentTimeMillis();

    /**
     * Created while the activity is constructed on the main thread, so it runs `refreshTask` on
     * the main looper.
     */
    public Handler mainHandler = new Handler();

    /**
     * Self-rescheduling tick that turns many `markRefreshPending` calls into at most one code-301
     * merge per interval.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Rescheduling happens before the work, so an exception later in the tick still
                // keeps the loop alive. Only `removeCallbacks` in `onDestroy` stops it.
                mainHandler.postDelayed(this, REFRESH_INTERVAL);
                if (refreshPending.get()) {
                    // `postDelayed` never fires early, so the elapsed time between ticks is
                    // normally at least the interval. For example, with an idle tick at t=0 and
                    // the flag raised at t=300, the next tick at about t=1000 sees 1000 ≥ 1000 and
                    // merges.
                    if (System.currentTimeMillis() - lastRefreshTime >= REFRESH_INTERVAL) {
                        lastRefreshTime = System.currentTimeMillis();
                        refreshPending.set(false);
                        handler.sendEmptyMessage(301);
                    }
                } else {
                    // Keeping the timestamp current while idle means the gap is measured from the
                    // latest tick, not from an old refresh.
                    lastRefreshTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
        }
    };

    @Override
    public void onMultiSelect(int position) {
        inputBar.setVisibility(View.GONE);
        copyMoreLayout.setVisibility(View.VISIBLE);
        copyMoreMode = true;
        adapter.setSelectionMode(true, position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with `detach` in `onDestroy`.
        ImConnectionHelper.getInstance().attach();
        chatType = ChatMessageType.ChatKind.GROUP;

        contactController = IMManager.getInstance().getContactManager();

        sipController = new CallLauncher(this);

        luckyPacketHelper = new LuckyPacketManager(this);
        LuckyPacketMsgDealer luckyPacketMsgHelper = new LuckyPacketMsgDealer();

        // Group id from the "data" extra. Every later lookup, listener filter and send is keyed by
        // it.
        groupId = getIntent().getStringExtra("data");
        launchMode = getIntent().getIntExtra("mLaunchMode", 0);

        parseMsg = getIntent().getStringExtra("parseMsg");
        String shareContent = getIntent().getStringExtra("shareContent");
        filePath = getIntent().getStringExtra("filePath");
        videoPath = getIntent().getStringExtra("videoPath");
        videoAlbum = getIntent().getStringExtra("videoAlbum");
        sharePics = (ArrayList<String>) getIntent().getSerializableExtra("sharePic");
        mimeType = getIntent().getStringExtra("mimeType");

        groupData = IMManager.getInstance().getThreadMap().get(groupId);
        groupInfo = IMManager.getInstance().getGroupInfo(groupId);
        // Unknown group: a toast is shown and the activity finishes before `setContentView`, and
        // the return skips every listener registration below.
        if (null == groupInfo) {
            toastToMessage(getString(R.string.im_group_notexists, groupId));
            finish();
            return;
        }
        groupName = StringUtils3.nullToEmpty(groupInfo.getName());

        if (groupData == null) {
            // An empty thread record is registered so that unread counting and the status bars
            // have an entry to work with.
            groupData = new ChatMessageType(groupId, groupName, new ArrayList(), chatType);
            IMManager.getInstance().addThread(groupId, groupData);
        }
        setContentView(R.layout.app_im_message);

        contentLayout=findViewById(R.id.contentLayout);
        inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);
        copyMoreLayout = (LinearLayout) findViewById(R.id.copymorelayout);
        forwardText = (TextView) findViewById(R.id.txt_forward);
        deleteText = (TextView) findViewById(R.id.tex_del);
        // The input bar needs the content layout, call launcher, business code and the shared
        // `messages` list before `init`, and `setListView` below links it to the list.
        inputBar.setContentView(contentLayout);
        inputBar.setSIPController(sipController);
        inputBar.setGroupBizCode(groupInfo.roomtype);
        inputBar.init(this.chatType, groupId, groupName, messages, false);

        // Changing the face/emoji set redraws the list through handler code 300.
        inputBar.setFaceGroupLister(new FaceGridAdapter.FaceListener() {
            @Override
            public void onFaceChanged() {
                handler.sendEmptyMessage(300);
            }
        });
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(groupName);

        // The second right title button exists only with the subject feature; its click
        // (`common_title_TV_right2`) opens the group space page.
        if ( AppConfig.GROUP_SUBJECT_ENABLED ) {
            titleView.setRight2Img(R.drawable.app_im_group_subject);
        }

        messageListView = (IMMessageListView) findViewById(R.id.im_message__list);
        inputBar.setListView(messageListView);

        //新消息提醒
        newMsgPop = (IMMessageMsgPop) this.findViewById(R.id.im_message_new_msg_pop);
        messageListView.setNewMsgPop(newMsgPop);
        // Unread count from the launching intent, letting the list show where new messages start.
        messageListView.setUnreadMsgCount(getIntent().getIntExtra("unreadMsgCount", 0));

        // `initMessageList` needs `messageListView`, `inputBar` and `titleView` already found, and
        // it starts `refreshTask`. `setListeners` needs `forwardText` and `deleteText`.
        initMessageList();
        setListeners();
        // `groupChat` is used by every send path, so the launch-mode dispatch below must come
        // after this line.
        this.groupChat = ChatCleaner.getInstance().getChatManager().createChat(groupId);

        // Each of these registrations is undone in `onDestroy`.
        ChatCleaner.getInstance().getMessageManager().addReceivedMessageListener(this);
        ChatCleaner.getInstance().getMessageManager().addSendMessageListener(this);
        ChatCleaner.getInstance().getChatManager().addGroupManagerListener(this);

        ListenerManager.getInstance().addLuckyPacketListener(this);

        if (ChatMessageType.ChatKind.P2P.ordinal() == this.chatType.ordinal()) {
            HeadBitmapData.getInstance().loadHeadBitmap(groupId, true, this);
        }

        // Also registers the intercom listener that `onDestroy` removes.
        initStatusBars();

        //监听时区变化
        registerTimeZoneReceiver();

        // One-shot dispatch by launch mode: 10 forwards `parseMsg`, 13 shares image-text, 23
        // shares a file, image or video, 18 shares a link, and 20 sends `parseMsg` as an image
        // path. Modes 10 and 20 reset the send state afterwards.
        if(10 == launchMode ){
            if (!StringUtils3.isEmpty(parseMsg)) {
                forwardMessage(parseMsg, groupId);
            }else{
                toastToMessage(R.string.message_transmit_fail);
            }
            SendStateHelper.getInstance().reset();
        }else if(13 == launchMode ){
            sendShareImageText();
        }else if(23 == launchMode ){
            sendShareContent();
        }else if(18 == launchMode ){
            sendShareLink();
        }else if(20 == launchMode){
            if (!StringUtils3.isEmpty(parseMsg)) {
                File f = new File(parseMsg);
                // A path that does not exist sends nothing and shows no message.
                if(f.exists()) {
                    groupChat.sendImageMessage(parseMsg, false);
                }
            }else{
                toastToMessage(R.string.message_transmit_fail);
            }
            SendStateHelper.getInstance().reset();
        }

        // Found last, but `onResume` always runs after `onCreate`, so `bind` there sees it.
        packetPoolPopView = (PacketPoolPopView) findViewById(R.id.im_message_packetpool_pop);

        if (AppConfig.LIVE_ENABLED) {
            LiveManager.getInstance().refreshRoom(groupInfo.groupid);
        }
    }

    /**
     * `onDestroy` unregisters this receiver.
     */
    public void registerTimeZoneReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeZoneReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the tick first means no merge or redraw can run after the views below are
        // released.
        mainHandler.removeCallbacks(refreshTask);
        // All cleanup steps share one try block; any exception is logged, not thrown.
        try{

            // 将未读信息数重置为0
            if (groupData.unreadCount.get() > 0) {
                // Clears the unread counter only when something is unread.
                ChatNotifier.getInstance().markSessionRead(groupData);
            }
            //注销消息监听
            ChatCleaner.getInstance().getMessageManager().removeReceivedMessageListener(this);
            ChatCleaner.getInstance().getMessageManager().removeSendMessageListener(this);
            ChatCleaner.getInstance().getChatManager().removeGroupManagerListener(this);
            ChatCleaner.getInstance().getMessageManager().removeIntercomManageListener(this);
            ConfManager.removeListener(videoConfStatusBar);
            ListenerManager.getInstance().removeLuckyPacketListener(this);

            if (messageListView != null) {
                messageListView.release();
            }

            // Unregisters only when the tracker holds at least one activity.
            if (ActivityTracker.getInstance().activities != null && ActivityTracker.getInstance().activities.size() > 0) {
                ActivityTracker.getInstance().unregister(IMGroupMessageListActivity.this);
            }
            if (timeZoneReceiver != null) {
                unregisterReceiver(timeZoneReceiver);
            }
            // These listener names must match the strings used in `setListeners`.
            MyApplication.getApplicationInstance().removeListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG", this);
            MyApplication.getApplicationInstance().removeListener("LISTENER_IM_LIVE_OP", IMGroupMessageListActivity.this);

            ImConnectionHelper.getInstance().detach();

            if (AppConfig.LIVE_ENABLED) {
                LiveManager.getInstance().exitLive(IMGroupMessageListActivity.this);
                LiveManager.removeListener(IMGroupMessageListActivity.this);
            }
            if (packetPoolPopView != null) {
                packetPoolPopView.release();
            }
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(inputBar.getVisibility()==View.GONE && copyMoreLayout.getVisibility()==View.VISIBLE){
                inputBar.setVisibility(View.VISIBLE);
                copyMoreLayout.setVisibility(View.GONE);
                copyMoreMode = false;
                adapter.setSelectionMode(copyMoreMode,-1);
                adapter.getSelectedItems().clear();
            }else if (!inputBar.closeFacePanel()) {
                exitActivity();
            }
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onPause() {
        inputBar.onPause();
        // Releases the notification suppression set in `onResume`, so alerts for this group show
        // again while the screen is hidden.
        ChatNotifier.getInstance().unsuppressChat(this.groupId);
        // The draft is saved on every pause and restored in `onResume` only when `restoreDraft` is
        // true.
        SipManager.getInstance().saveDraft(groupId, inputBar.getText());
        MiniIlbcPlayerView playerView = adapter.playerView;
        if (playerView != null) {
            try {
                // Errors from stopping voice playback are ignored so the rest of `onPause` still
                // runs.
                playerView.stopPlaying();
            } catch (Exception e) {
            }
        }
        if (AppConfig.LIVE_ENABLED) {
            // Hands live playback to a detached view while this screen is paused.
            LiveManager.getInstance().openLiveView(IMGroupMessageListActivity.this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Suppresses notifications for this group while it is visible.
        ChatNotifier.getInstance().suppressChat(groupId);
        int unreadl = groupData.unreadCount.get();
        int totalUnread = ChatNotifier.getInstance().totalUnreadCount();
        if (unreadl > 0) {
            ChatNotifier.getInstance().markSessionRead(groupData);
        }
        // For example, with unreadl=0 and totalUnread=3, the session is not marked read, but
        // `dismissChat` still runs.
        if (unreadl > 0 || totalUnread > 0) {
            ChatNotifier.getInstance().dismissChat(groupData);
        }

        if (this.restoreDraft) {
            String draft = SipManager.getInstance().getDraft(groupId);
            if (!TextUtils.isEmpty(draft)) {
                inputBar.setText(draft);
                inputBar.showDraft();
            }
        }

        // Moves the cursor to the end of any restored draft.
        inputBar.setTextSelection(inputBar.getText().length());
        inputBar.onResume();
        if (AppConfig.LIVE_ENABLED) {
            LiveManager.getInstance().enterRoom(this, groupInfo.groupid);
        }
        // Rebinds the packet pool to this group on every resume.
        packetPoolPopView.bind(ChatMessageType.ChatKind.GROUP, groupId);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Intent createMainIntent = AppSessionManager.createMainIntent(this);
        startActivity(createMainIntent);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            this.restoreDraft = true;
            exitActivity();
        } else if (id == R.id.common_title_TV_right) {
            // Opens group settings, passing the group id as "onconid".
            Intent intent = new Intent(this, IMGroupSettingActivity.class);
            intent.putExtra("onconid", groupId);
            startActivity(intent);
        } else if (id == R.id.common_title_TV_right2) {
            // Builds the group-space link from the group record fresh from `IMManager`. The
            // placeholder URL opens unsigned, a non-empty URL gets a signature appended, and an
            // empty one shows a failure toast.
            SIXmppGroupInfo roomInfo = IMManager.getInstance().getGroupInfo(groupId);
            String smflag = roomInfo.wspace_url;
            String spaceUrl = roomInfo.mspace_url;
            if (NO_ROOM_SPACE_URL.equals(spaceUrl)) {
                Intent intent = new Intent(IMGroupMessageListActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.cicle_space));
                intent.putExtra("url", spaceUrl);
                startActivity(intent);
            } else if (! TextUtils.isEmpty(spaceUrl) ) {
                String loginName = StringUtils3.nullToEmpty(MyApplication.getApplicationInstance().preferences.getLoginName());
                String vpone = AccountData.getInstance().getBindphonenumber();
                String pwd = AccountData.getInstance().getPassword();
                String signed = null;
                // A stored password that already starts with the MD5 prefix (compared
                // case-insensitively) is signed as is. Otherwise it is hashed and given the
                // "{MD5}" prefix, so the signer always receives the same prefixed form.
                if (pwd.toLowerCase().startsWith("{md5}")) {
                    signed = ByteUtils2.encode(SignUtil3.sign(loginName, vpone, pwd, AppConfig.SIGN_KEY));
                } else {
                    signed = ByteUtils2.encode(SignUtil3.sign(loginName, vpone, "{MD5}" + SignUtil3.md5(pwd), AppConfig.SIGN_KEY));
                }
                // The encoded signature is appended directly, with no separator added.
                spaceUrl = spaceUrl + signed;
                Intent intent = new Intent(IMGroupMessageListActivity.this, WebViewActivity.class);
                intent.putExtra("title", getString(R.string.cicle_space));
                intent.putExtra("url", spaceUrl);
                startActivity(intent);
            } else {
                Toast.makeText(IMGroupMessageListActivity.this, R.string.cicle_space_open_fail, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.txt_forward) {
            // Forwarding needs at least one selected item. Selections containing special messages
            // ask for confirmation first. The result comes back as request 11223, which leaves
            // selection mode.
            if (adapter.getSelectedItems().size() > 0 ) {
                if (adapter.hasSpecialMessage()) {
                    DialogHelper.showConfirmDialog(this, R.string.special_msg_tip, R.string.dialog_bak, R.string.ok, false, new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(IMGroupMessageListActivity.this, ContactMsgCenterActivity2.class);
                            intent.putExtra("launch", 25);
                            // The cast requires the adapter's selection map to implement
                            // `Serializable`; otherwise it throws `ClassCastException`.
                            intent.putExtra("SelectDataMap", ((Serializable) adapter.getSelectedItems()));
                            intent.putExtra("fromWhere", AppConfig.FORWARD_FROM_CHAT);
                            startActivityForResult(intent, 11223);
                        }

                        @Override
                        public void onCancel() {
                            // do nothing
                        }
                    });
                } else {
                    Intent intent = new Intent(IMGroupMessageListActivity.this, ContactMsgCenterActivity2.class);
                    intent.putExtra("launch", 25);
                    intent.putExtra("SelectDataMap", ((Serializable) adapter.getSelectedItems()));
                    intent.putExtra("fromWhere", AppConfig.FORWARD_FROM_CHAT);
                    startActivityForResult(intent, 11223);
                }
            } else {
                Toast.makeText(IMGroupMessageListActivity.this, getString(R.string.select_one_above), Toast.LENGTH_SHORT).show();
            }

        } else if (id == R.id.tex_del) {
            // After confirmation, each selected message key is deleted on a five-thread pool. The
            // screen leaves selection mode at once, without waiting for the deletions.
            DialogHelper.showConfirmDialog(this, R.string.del_more_tip, R.string.dialog_bak, R.string.ok, false, new DialogCallback() {
                @Override
                public void onConfirm() {
                    Map<String, String> selectedItems = adapter.getSelectedItems();
                    Iterator<Map.Entry<String, String>> iterator = selectedItems.entrySet().iterator();
                    ExecutorService eService = Executors.newFixedThreadPool(5);
                    while (iterator.hasNext()) {
                        final Map.Entry<String, String> item = iterator.next();
                        eService.execute(() -> {
                            try {
                                IMManager.getInstance().deleteMessage(groupId, item.getKey());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }
                    inputBar.setVisibility(View.VISIBLE);
                    copyMoreLayout.setVisibility(View.GONE);
                    copyMoreMode = false;
                    adapter.setSelectionMode(copyMoreMode,-1);
                }

                @Override
                public void onCancel() {
                    // do nothing
                }
            });
        }

    }

    @Override
    public void updGroupName(String islChnm, String chgName) {
        // Reacts only to this group. Case 204 reads the new name from `groupInfo`, not from
        // `chgName`.
        if (islChnm != null && groupId.equals(islChnm)) {
            handler.sendEmptyMessage(204);
        }
    }

    @Override
    public void leaveGroup(String groupId, String contact) {
        // Leaving this group closes the screen; other groups are ignored.
        if (groupId != null && this.groupId.equals(groupId)) {
            finish();
        }
    }

    @Override
    public void receiveMessage(String from, SIXmppMessage msg) {
        // Only messages from this group are handled. A repeal updates the existing entry in place
        // under the list lock; anything else is appended to the view, marked read and queued for
        // the next merge.
        if (msg != null && from != null && from.equals(groupId)) {
            if (msg.contentType == SIXmppMessage.ContentType.TYPE_REPEAL) {
                // Index iteration over a synchronized list must hold its lock, or
                // `mergePendingMessages` could clear and refill it mid-loop.
                synchronized (messages) {
                    int size = messages.size();
                    for (int i = 0; i < size; i++) {
                        SIXmppMessage item = messages.get(i);
                        if (msg.id.equalsIgnoreCase(item.id)) {
                            item.time = msg.time;
                            if (item.contentType != msg.contentType) {
                                item.contentType = msg.contentType;
                            }
                            break;
                        }
                    }
                }
                markRefreshPending();
            } else {
                // The message reaches both the view and `pendingMessages`. The later
                // `LinkedHashSet` merge drops a copy only if `SIXmppMessage` equality treats the
                // two as equal.
                messageListView.appendMessage(from, msg);
                ChatNotifier.getInstance().markSessionRead(groupData);
                pendingMessages.add(msg);
                markRefreshPending();
            }
        }
    }

    public void setListeners() {
        // Registers under named app-level channels; `onDestroy` removes them by the same names.
        MyApplication.getApplicationInstance().addListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG", this);
        MyApplication.getApplicationInstance().addListener("LISTENER_IM_LIVE_OP", this);
        if (AppConfig.LIVE_ENABLED) {
            LiveManager.addListener(this);
        }

        forwardText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    @Override
    public void statusChanged(SIXmppMessage msg) {
        try {
            // Any error in this first pass is swallowed, so the second pass still runs.
            Iterator<SIXmppMessage> it = pendingMessages.iterator();
            while (it.hasNext()) {
                SIXmppMessage item = it.next();
                if (msg.id.equalsIgnoreCase(item.id)) {
                    item.time = msg.time;
                    ChatMessageHelper.updateMessageStatus(item, msg.status);
                    if (item.contentType != msg.contentType) {
                        item.contentType = msg.contentType;
                    }
                    // Urgent status only moves forward by enum ordinal. For example, an item at
                    // ordinal 2 and an update at ordinal 1 keeps 2.
                    if (item.urgestatus.ordinal() < msg.urgestatus.ordinal()) {
                        item.urgestatus = msg.urgestatus;
                    }
                    break;
                }
            }
        } catch (Throwable e) {
        }
        try {
            boolean exists = false;
            synchronized (messages) {
                int size = messages.size();
                for (int i = 0; i < size; i++) {
                    SIXmppMessage item = messages.get(i);
                    if (msg.id.equalsIgnoreCase(item.id)) {
                        item.time = msg.time;
                        boolean hasChange = ChatMessageHelper.updateMessageStatus(item, msg.status);
                        if (item.contentType != msg.contentType) {
                            item.contentType = msg.contentType;
                            hasChange = true;
                        }
                        if (hasChange) {
                            handler.sendEmptyMessage(300);
                        }
                        exists = true;
                        break;
                    }
                }
            }

            // Matches on `msg.to`, so this catches outgoing messages to this group that are not
            // yet listed.
            if (!exists && msg.to.equals(this.groupId)) {
                if (msg.needDB) {
                    appendMessage(msg);
                }
            }
        } catch (Exception e1) {
        }
    }

    @Override
    public void statusChanged(ArrayList<SIXmppMessage> msgs) {
        try {
            synchronized (messages) {
                for (SIXmppMessage item1 : messages) {
                    for (SIXmppMessage item2 : msgs) {
                        if (item1.id.equalsIgnoreCase(item2.id)) {
                            item1.time = item2.time;
                            ChatMessageHelper.updateMessageStatus(item1, item2.status);
                        }
                    }
                }
            }
            handler.sendEmptyMessage(300);
        } catch (Exception e) {
        }
    }

    public final void initStatusBars() {
        intercomStatusBar = (IMMessageIntercomStatusBar) findViewById(R.id.im_message_intercomstatus_layout);
        // The intercom listener registered here is removed in `onDestroy`.
        ChatCleaner.getInstance().getMessageManager().addIntercomManageListener(this);
        intercomStatusBar.setContactController(contactController);
        // Both status bars are bound to this group's thread and record.
        intercomStatusBar.bind(groupData, groupName);

        videoConfStatusBar = (IMMessageVideoConfStatusBar) findViewById(R.id.im_message_videoconf_layout);
        videoConfStatusBar.setContactController(contactController);
        videoConfStatusBar.setInfo(groupInfo);
    }
    /**
     * 对讲事件监听函数
     */
    @Override
    public void newIntercom(SIXmppThreadInfo data, SIXmppMessage msg) {
        // For this group, refreshes the intercom bar text and queues the intercom message for the
        // next merge.
        if (data.username.equals(this.groupId)) {
            handler.sendEmptyMessage(306);
            pendingMessages.add(msg);
            markRefreshPending();
        }
    }
    /**
     * 对讲事件监听函数
     */
    @Override
    public void updIntercomMems(SIXmppThreadInfo data) {
        if (data.username.equals(this.groupId)) {
            handler.sendEmptyMessage(306);
        }
    }
    /**
     * 对讲事件监听函数
     */
    @Override
    public void initIntercom(List<SIXmppThreadInfo> datas) {
        // Every group's threads are passed on unfiltered; case 308 passes `groupId` so the bar can
        // pick this group's entry.
        Message msg = new Message();
        msg.what = 308;
        msg.obj = datas;
        handler.sendMessage(msg);
    }
    /**
     * 对讲事件监听函数
     */
    @Override
    public void destoryIntercom(SIXmppThreadInfo data) {
        if (data.username.equals(groupId)) {
            handler.sendEmptyMessage(307);
        }
    }
    /**
     * 处理头像更新事件
     */
    @Override
    public void headBitmapLoaded(String contactKey, Bitmap bitmap) {
        // A loaded avatar only triggers a redraw; a null bitmap is ignored.
        if (bitmap != null) {
            handler.sendEmptyMessage(300);
        }
    }

    /**
     * 消息列表的处理器<br>
     * 204：更新群名称<br>
     * 300：消息列表更新
     */
    public class MessageHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 204:
                    // 更新群名称
                    titleView.setTitle(groupInfo.getName());
                    inputBar.setName(groupInfo.getName());
                    intercomStatusBar.setName(groupInfo.getName());
                    break;

                case 207: // 获取群主题数据
                    try {
                        ApiResult apiResult207 = (ApiResult) msg.obj;
                        // Result "0" shows the subject, or a placeholder when it is empty or
                        // missing. Result "1" toasts a failure and shows the placeholder. Any
                        // other code leaves the text unchanged.
                        if ("0".equals(apiResult207.getResultCode())) {
                            groupSubject = (GroupSubjectData) apiResult207.getData();
                            if (groupSubject != null) {
                                String subject = TextUtils.isEmpty(groupSubject.room_subject)?getString(R.string.group_subject_null):groupSubject.room_subject;
                                subjectText.setText(subject);
                            } else {
                                subjectText.setText(getString(R.string.group_subject_null));
                            }
                        } else if ("1".equals(apiResult207.getResultCode())) {
                            toastToMessage(R.string.fail);
                            subjectText.setText(getString(R.string.group_subject_null));
                        }
                    } catch (Exception e) {
                    }
                    break;

                case 208: // 开播
                    if (AppConfig.LIVE_ENABLED) {
                        LiveManager.getInstance().enterRoom(IMGroupMessageListActivity.this, groupInfo.groupid);
                    }
                    break;

                case 209: // 闭播
                    if (AppConfig.LIVE_ENABLED) {
                        LiveManager.getInstance().exitLive(IMGroupMessageListActivity.this);
                    }
                    break;

                case 299:
                    // After a sync finishes, the shared list is emptied, rebound to the view and
                    // redrawn.
                    messages.clear();
                    messageListView.bindMessages(groupId, messages);
                    messageListView.refreshList();
                    break;

                case 300:
                    // In these share modes the first redraw shows the success dialog, and the mode
                    // is reset so it never appears twice.
                    if(launchMode==10
                        ||launchMode==13
                        ||launchMode==16
                        ||launchMode==18){
                        launchMode = 0;
                        showShareSuccessDialog();
                    }
                    messageListView.refreshList();
                    break;
                case 301:
                    // Merging before the redraw keeps the adapter and the list in step on the main
                    // thread.
                    mergePendingMessages();
                    messageListView.refreshList();
                    break;
                case 306: // 对讲更新
                    intercomStatusBar.updateText();
                    break;
                case 307: // 对讲销毁
                    intercomStatusBar.hide();
                    break;
                case 308: // 对讲初始化
                    intercomStatusBar.updateForThread(
                            (List<SIXmppThreadInfo>) msg.obj, groupId);
                    break;
                default:
                    break;
            }
        };
    }

    
    public final void markRefreshPending() {
        // Only raises the flag, so any thread may call it. The merge happens on the next
        // `refreshTask` tick.
        refreshPending.set(true);
    }
    
    /**
     * 分享图文信息
     */
    public final void sendShareImageText() {
        // Sending runs on a worker thread: the image-text item first, then optional "share_text".
        // The progress dialog is hidden back on the UI thread.
        showProgressDialog(R.string.sending, false);
        // 消息发送放在异步线程中
        new Thread() {
            @Override
            public void run() {
                groupChat.sendImageTextMessage(getIntent().getStringExtra("title"), getIntent().getStringExtra("brief"), getIntent().getStringExtra("image_url"), getIntent().getStringExtra("detail_url"), getIntent().getStringExtra("pub_account"), getIntent().getStringExtra("author"));
                if(!TextUtils.isEmpty( getIntent().getStringExtra("share_text"))){
                    groupChat.sendTextMessage(getIntent().getStringExtra("share_text"),null);
                }
                SendStateHelper.getInstance().reset();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                });
            }
        }.start();

    }

    public final void sendShareLink() {
        // The optional "share_text" goes first, then the link, on a worker thread; the dialog is
        // hidden on the UI thread.
        showProgressDialog(R.string.sending, false);
        // 消息发送放在异步线程中
        new Thread() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty( getIntent().getStringExtra("share_text"))){
                    groupChat.sendTextMessage(getIntent().getStringExtra("share_text"),null);
                }
                groupChat.sendLinktMessage(SIXmppMessage.LinkMsgType.FRIEND, getIntent().getStringExtra("title"), getIntent()
                        .getStringExtra("brief"), getIntent().getStringExtra("detail_url"), getIntent().getStringExtra("image_url"), "",
                        "", getIntent().getStringExtra("pub_account"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                    }
                });
            }
        }.start();

    }

    /**
     * 分享文件、图片、视频
     */
    public final void sendShareContent() {
        // Runs on the calling thread. Image MIME sends every shared picture; video needs both the
        // video path and the album image; otherwise a non-empty `filePath` is sent as a file;
        // anything else shows the empty-content toast.
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
            if (sharePics != null && sharePics.size() > 0) {
                for (String orginal : sharePics) {
                    groupChat.sendImageMessage(orginal, getIntent().getBooleanExtra("original_isSelected", false));
                }
            } else {
                toastToMessage(R.string.sharecontent_not_empty);
            }
        } else if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/")) {
            if (TextUtils.isEmpty(videoPath)||TextUtils.isEmpty(videoAlbum)) {
                toastToMessage(R.string.sharecontent_not_empty);
            } else {
                groupChat.sendVideoMessage(videoAlbum, videoPath);
            }
        } else if (!StringUtils3.isEmpty(filePath)) {
            groupChat.sendFileMessage(filePath);
        }else {
            toastToMessage(R.string.sharecontent_not_empty);
        }
    }
    
    public final void showShareSuccessDialog() {
        // The confirm callback keeps the screen and schedules a refresh; the cancel callback
        // closes it.
        DialogHelper.showConfirmDialog(this, R.string.share_success,
                R.string.dialog_bak, R.string.dialog_stay, true, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        markRefreshPending();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String capturePath = null;
            // Gallery picks (2 and 1002). On SDK 19 and above the path comes from `ImageUtil`
            // without the cache-thumbnail step. Older versions parse the URI, check that the file
            // exists and write a thumbnail copy into the cache.
            if ((2 == requestCode
                    || 1002 == requestCode) && data != null) {
                Uri localUri = null;
                if (Build.VERSION.SDK_INT >= 19) {
                    capturePath = ImageUtil.getPath(this, data.getData());
                } else {
                    localUri = data.getData();
                    if (localUri.toString().startsWith("file:///")) {
                        capturePath = localUri.toString().substring(7);
                    } else if (localUri.toString().startsWith("content://com.alensw.PicFolder")) {
                        // Drops a fixed 43-character prefix for this provider.
                        capturePath = localUri.toString().substring(43);
                    } else {
                        capturePath = ChatMessageHelper.getPathFromUri(localUri);
                    }
                    if (capturePath == null) {
                        toastToMessage(R.string.read_photo_fail);
                        return;
                    }
                    File file = new File(capturePath);
                    if (!file.exists()) {
                        toastToMessage(R.string.read_photo_fail);
                        return;
                    }
                    String cachePath = CameraFileHelper.getImagePath(capturePath);
                    if (file.exists()) {
                        // The cache copy is always written as JPEG, so "x/a.png" becomes
                        // "x/a.jpg".
                        if (cachePath.endsWith(".png")) {
                            cachePath = cachePath.substring(0, cachePath.length() - 4) + ".jpg";
                        }
                        ThumbnailUtils.createImageThumbnail(cachePath, capturePath, 1, false);
                        capturePath = cachePath;
                    }
                }
            } else if ((1 == requestCode|| 1001 == requestCode) && resultCode == -1) {
                capturePath = CameraFileHelper.getCameraPath();
                File file = new File(capturePath);
                if (file.exists()) {
                    ThumbnailUtils.createImageThumbnail(capturePath, capturePath, 1, false);
                }

                if (!file.exists()) {
                    toastToMessage(getString(R.string.camera) + getString(R.string.fail));
                    return;
                }
            } else if (3 == requestCode) {
                if (resultCode == RESULT_OK) {
                    // The filter screen, started with request 3 below, returns the final image
                    // path.
                    groupChat.sendImageMessage(data.getStringExtra("imagepath"), false);
                }
            } else if (10000 == requestCode) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // The speak-image screen returns an image and an audio file, sent together.
                    String imagePath = extras.getString("imagepath");
                    String audioPath = extras.getString("audiopath");
                    groupChat.sendTalkPicMessage(imagePath, audioPath);
                }
            } else if (10010 == requestCode) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    String imagePath = extras.getString("imagepath");
                    int snapTime = extras.getInt("snapTime");
                    if (imagePath != null) {
                        // A snap picture is sent only when an image path came back.
                        groupChat.sendSnapPicMessage(imagePath, snapTime);
                    }
                }
            } else if (10100 == requestCode) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    int secondTime = extras.getInt("secondtime");
                    int position = extras.getInt("position");
                    // The returned position indexes the adapter. Only received messages take the
                    // new snap time, which is saved to the database and redrawn.
                    SIXmppMessage item = (SIXmppMessage) adapter.getItem(position);
                    if (item.sourceType.ordinal() == SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal()) {
                        item.snapTime = secondTime;
                        IMDataDB.getInstance().updateMessage(groupId, item);
                        handler.sendEmptyMessage(300);
                    }
                }
            } else if (10020 == requestCode) {
                if (data != null) {
                    String path = data.getExtras().getString("path");
                    groupChat.sendFileMessage(path);
                }
            } else if (10090 == requestCode) {
                if (data != null) {
                    Bundle extras = data.getExtras();
                    String songId = extras.getString("songId");
                    String songName = extras.getString("songName");
                    String singer = extras.getString("singer");
                    String songPath = extras.getString("songPath");
                    String bigImgPath = extras.getString("bigImgPath");
                    String smallImgPath = extras.getString("smallImgPath");
                    if (StringUtils3.isEmpty(songId)) {
                        return;
                    }
                    groupChat.sendMusicMessage(songId, songName, singer, songPath, bigImgPath, smallImgPath);
                }
            } else if (20102 == requestCode) {
                // Consumes the shared selection by nulling `SelectedImages.paths`; only the first
                // selected path is sent.
                ArrayList<ImageTextViewData> list = new ArrayList<ImageTextViewData>();
                Set<String> paths = SelectedImages.paths;
                if (paths != null && paths.size() > 0) {
                    for (String path : SelectedImages.paths) {
                        ImageTextViewData imageTextViewData = new ImageTextViewData();
                        imageTextViewData.image_localpath = path;
                        imageTextViewData.type = 1;
                        list.add(imageTextViewData);
                    }
                    SelectedImages.paths = null;
                }
                if (list.size() > 0) {
                    String imagePath = list.get(0).image_localpath;
                    String videoFilePath;
                    // 视频缩略图路径对应的视频文件路径
                    if (!StringUtils3.isEmpty(imagePath) && imagePath.indexOf("Thumbnail") != -1
                            && imagePath.indexOf(".jpg") != -1) {
                        // A thumbnail path maps to its video, for example "a/Thumbnail/v.jpg"
                        // becomes "a/Video/v.mp4", and is sent as a video; other paths are sent as
                        // original images.
                        videoFilePath = imagePath.replace("Thumbnail", "Video").replace(".jpg", ".mp4");
                    } else {
                        videoFilePath = "";
                    }
                    if (!TextUtils.isEmpty(imagePath)) {
                        if (TextUtils.isEmpty(videoFilePath)) {
                            groupChat.sendImageMessage(imagePath, true);
                        } else {
                            groupChat.sendVideoMessage(imagePath, videoFilePath);
                        }
                    }
                }
            } else if (11223 == requestCode && inputBar.getVisibility() == View.GONE
                    && copyMoreLayout.getVisibility() == View.VISIBLE) {
                // A finished forward (request 11223) leaves selection mode only if the forward bar
                // is still showing.
                inputBar.setVisibility(View.VISIBLE);
                copyMoreLayout.setVisibility(View.GONE);
                copyMoreMode = false;
                adapter.setSelectionMode(copyMoreMode, -1);
                adapter.getSelectedItems().clear();
            }
            // A separate check, so it runs whatever the chain above did. Videos get a thumbnail
            // generated when missing; both selection caches are cleared after sending.
            if (20010 == requestCode) {
                List<FriendCircleData> list = FriendCircleSender.getSelectedItems();

                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        FriendCircleData friendCircleData = list.get(i);
                        if (friendCircleData != null) {
                            if (friendCircleData.isVideo()) {
                                File f = new File(friendCircleData.thumbPath);
                                if (!f.exists()) {
                                    ImageUtil.createThumbnail(friendCircleData.videoPath, friendCircleData.thumbPath);
                                }
                                groupChat.sendVideoMessage(friendCircleData.thumbPath, friendCircleData.videoPath);
                            } else {
                                groupChat.sendImageMessage(friendCircleData.imagePath, friendCircleData.original);
                            }
                        }
                    }
                    ImageSelectionCache.items.clear();


                    FriendCircleSender.items.clear();
                }
            }

            // Second stage for images. Codes 1001 and 1002 open the speak-image screen, which
            // returns as 10000. Codes 1 and 2 open the filter screen with a resolved path, which
            // returns as 3 and is then sent.
            if (1 != requestCode && 2 != requestCode) {
                if(1001 == requestCode
                        ||1002 == requestCode){
                    Intent intent =new Intent(this, SpeakImageActivity.class);
                    intent.putExtra("filePath",capturePath);
                    intent.putExtra("oncon_id",groupId);
                    intent.putExtra("type","0");
                    startActivityForResult(intent, 10000);
                }
            } else if (capturePath != null) {
                if(null!=groupId&&!groupId.equals("")){
                    Intent intent = new Intent(this, ImageFilterActivity.class);
                    intent.putExtra("image_path", capturePath);
                    intent.putExtra("data", groupId);
                    startActivityForResult(intent, 3);
                }
            }
        }

        // Checked outside `RESULT_OK`. Copies status and unread count from the detail screen into
        // the matching displayed message, then redraws.
        if (requestCode == REQUEST_CODE_MESSAGE_DETAIL && resultCode == RESULT_CODE_MESSAGE_DETAIL) {
            SIXmppMessage msg = (SIXmppMessage) data.getSerializableExtra("msg");
            int size = messages.size();
            for (int i = 0; i < size; i++) {
                SIXmppMessage item = messages.get(i);
                if (item.id.equals(msg.id)) {
                    item.status = msg.status;
                    item.noread_count = msg.noread_count;
                    break;
                }
            }
            handler.sendEmptyMessage(300);
        }

        // A location pick returns the 10087 code. The coordinate-type string is passed unchanged
        // with the longitude, latitude and address.
        if (requestCode == 10086 && resultCode == 10087) {
            String longitude = data.getStringExtra("longitude");
            String latitude = data.getStringExtra("latitude");
            String addr = data.getStringExtra("addr");
            SIXmppGroupChat chat = ChatCleaner.getInstance().getChatManager().createChat(groupId);
            chat.sendLocMessage("bd09ll", longitude, latitude, addr);
        }
        // A mention picked from the speak-image request code. The draft is not restored on resume,
        // so the inserted mention stays in the input.
        if(10000 == requestCode && 10001 == resultCode){
            restoreDraft = false;
            if(data!=null){
                AtData data1=(AtData)data.getSerializableExtra("atData");
                if(data1!=null){
                    insertAtData(data1);
                }
            }
        }

    }

    /**
     * 初始化列表初始信息项
     */
    public void initMessageList() {
        // Binds the shared list to the view and to a new adapter over that same list. Tapping the
        // list goes to `InputBarTouchListener` with the input bar and title. Starts the refresh
        // tick, so this must run once only.
        if (groupId != null) {
            messageListView.bindMessages(groupId, messages);
            adapter = new ChatMessageAdapter(this, sipController, groupId, groupName, messages, chatType);
            messageListView.setAdapter(adapter);
            messageListView.setOnTouchListener(new InputBarTouchListener(inputBar, titleView));
            mainHandler.postDelayed(refreshTask, REFRESH_INTERVAL);
        }
    }

    public void exitActivity() {
        // Slide animation, then the main screen, then finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        Intent createMainIntent = AppSessionManager.createMainIntent(this);
        startActivity(createMainIntent);
        finish();
    }

    @Override
    public void onSyncFinished() {
        // Sync can finish off the main thread, so the list reset goes through handler code 299.
        handler.sendEmptyMessage(299);
    }

    @Override
    public void onLiveMessage(HashMap<String, String> hashMap) {
        // Type "59" with liveState "1" enters the room (208); any other liveState exits it (209).
        // Type "60" exits only when opType is "6". Other types are ignored.
        String bizCode = hashMap.get("type");
        if ("59".equals(bizCode)) {
            if ("1".equals(hashMap.get("liveState"))) {
                handler.sendEmptyMessage(208);
            } else {
                handler.sendEmptyMessage(209);
            }
        } else if ("60".equals(bizCode)) {
            if ("6".equals(hashMap.get("opType"))) {
                handler.sendEmptyMessage(209);
            }
        }
    }

    public final SIXmppMessage forwardMessage(String parseMsg, String to) {
        // The "contentType" extra is an ordinal into `ContentType.values()`. It defaults to 0, and
        // a value outside the enum throws `ArrayIndexOutOfBoundsException`.
        int i = getIntent().getIntExtra("contentType", 0);
        SIXmppMessage.ContentType contentType = SIXmppMessage.ContentType.values()[i];
        return groupChat.forwardMessage(parseMsg, to, contentType);
    }

    @Override
    public void onRoomAdded(String s, String s1) {
        // Any room list change re-enters this group's room, when live is enabled.
        if (AppConfig.LIVE_ENABLED) {
            LiveManager.getInstance().enterRoom(IMGroupMessageListActivity.this, groupInfo.groupid);
        }
    }

    @Override
    public void onRoomRemoved(String s, String s1) {
        if (AppConfig.LIVE_ENABLED) {
            LiveManager.getInstance().enterRoom(IMGroupMessageListActivity.this, groupInfo.groupid);
        }
    }

    @Override
    public void onRefresh() {
        if (AppConfig.LIVE_ENABLED) {
            LiveManager.getInstance().enterRoom(IMGroupMessageListActivity.this, groupInfo.groupid);
        }
    }

    @Override
    public void joinNewGroup(SIXmppGroupInfo groupInfo) {

    }

    @Override
    public void removeMember(String onconid, String username) {

    }

    @Override
    public void joinMember(String onconid, ArrayList<String> users) {

    }

    @Override
    public void updRoleType(String onconid, String username, SIXmppGroupInfo.RoleType roleType) {

    }

    @Override
    public void queryMember(String onconid) {

    }

    @Override
    public void viewMessage(String cion_id, ArrayList<SIXmppMessage> messages) {

    }

    /**
     * 合并待刷新的消息到消息列表
     */
    public final synchronized void mergePendingMessages() {
        System.out.println("IMGroupMessageListActivity RECEIVE_MESSAGE_OR_REFRESH_LIST2 addMsg start-----------");

        List<SIXmppMessage> items = new ArrayList<>();
        items.addAll(pendingMessages);
        Set<SIXmppMessage> sets = new LinkedHashSet<>();
        synchronized (messages) {
            sets.addAll(messages);
            sets.addAll(items);
            messages.clear();
            messages.addAll(sets);
        }
        pendingMessages.removeAll(items);
        System.out.println("IMGroupMessageListActivity RECEIVE_MESSAGE_OR_REFRESH_LIST2 addMsg end----------");
    }

    public final void appendMessage(SIXmppMessage msg) {
        // Prepares the view, stores the message through `IMManager`, then queues it for the next
        // merge.
        messageListView.prepareAppend();
        IMManager.getInstance().addMessage(groupId, msg);
        pendingMessages.add(msg);
        markRefreshPending();
    }

    public final void showLuckyPacketPopup(final LuckyPackeSendMessage packetMessage) {
        // Runs on the UI thread because lucky-packet callbacks may arrive on another thread. The
        // popup drops below the title, and errors are printed without stopping the screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    LuckyPacketPopup luckyPacketPopup = new LuckyPacketPopup(IMGroupMessageListActivity.this);
                    luckyPacketPopup.bindPacket(packetMessage);
                    luckyPacketPopup.setAnimationStyle(R.style.luckypacket_noti_special_anim_style);
                    luckyPacketPopup.showAsDropDown(titleView);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void luckyPacketMessageEnterAccount(LuckyPackeEnterAccountMessage packetEnterAccountMessage) {

    }

    @Override
    public void luckyPacketMessageSend(final LuckyPackeSendMessage packetSendMessage) {
        // Shows the popup only for the lucky coupon type, and only when the logged-in account is a
        // recipient.
        if (BankCardInfo.COUPON_TYPE_LUCKY.equals(packetSendMessage.coupon_type)) {
            if (luckyPacketHelper.isRecipient(packetSendMessage, AccountData.getInstance().getBindphonenumber())) { // 是否该收
                showLuckyPacketPopup(packetSendMessage);
            }
        }
    }

    @Override
    public void luckyPacketMessageDisburse(LuckyPackeDisburseMessage packetDisburseMessage) {

    }

    @Override
    public void luckyPacketMessageOvertime(LuckyPackeOvertimeMessage packetOvertimeMessage) {

    }

    public void insertAtData(AtData data) {
        //@的好友列表
        atDataList.add(data);
        inputBar.setAtDataList(atDataList);
        int select = inputBar.getTextSelection();
        inputBar.insertAtText(select, data.memberName);
    }
}
