/*
 * Runs one conversation screen: it resolves the chat id and title from the launching intent, wires
 * the message list, input bar and status bars around one shared messages list, and for some launch
 * modes sends forwarded or shared content through the SIXmppChat at once. Callbacks from the
 * messaging, intercom, call and sync layers update message objects or queue them in
 * pendingMessages, then post numbered codes to MessageHandler, which does the view updates.
 * refreshRunnable polls every REFRESH_INTERVAL and posts 301 at most once per interval, merging
 * queued messages into the displayed list. Listeners and the receiver added in onCreate and
 * setListeners are removed again in onDestroy. onActivityResult sends the picked image, file,
 * audio, music, video or location by request code.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageFilterActivity;
import com.ralreno.oncon.activity.SpeakImageActivity;
import com.ralreno.oncon.activity.publicaccount.widget.RoundHeadImageView;
import com.ralreno.oncon.api.SIXmppChat;
import com.ralreno.oncon.api.SIXmppIntercomManageListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.audio.MiniIlbcPlayerView;
import com.ralreno.oncon.app.im.ui.common.IMMessageIncallStatusBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageIntercomStatusBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageListView;
import com.ralreno.oncon.app.im.ui.common.IMMessageMsgPop;
import com.ralreno.oncon.app.luckypacket.PacketPoolPopView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.ImageTextViewData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PublicAccountData;
import com.ralreno.oncon.data.db.AllPublicAccountHelper;
import com.ralreno.oncon.data.db.MemberHelper;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;

import unnamed.AccountRequest;
import unnamed.AccountSyncListener;
import unnamed.ActivityTracker;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.AppSessionManager;
import unnamed.BaseRequest;
import unnamed.CallLauncher;
import unnamed.CallManager;
import unnamed.ChatCleaner;
import unnamed.ChatMessageHelper;
import unnamed.ChatMessageType;
import unnamed.ChatNotifier;
import unnamed.ChatUiCallbacks;
import unnamed.ConfAuthenticator;
import unnamed.ConfManager;
import unnamed.ContactNameResolver;
import unnamed.CurrentDataStore;
import unnamed.DialogCallback;
import unnamed.DialogHelper;
import unnamed.FaceGridAdapter;
import unnamed.FileHelper;
import unnamed.FriendCircleData;
import unnamed.FriendCircleSender;
import unnamed.IMManager;
import unnamed.ImageUtil;
import unnamed.InputBarTouchListener;
import unnamed.ListenerRegistry;
import unnamed.LoadingDialog2;
import unnamed.ChatMessageAdapter;
import unnamed.NetworkUtil;
import unnamed.PendingMediaCache;
import unnamed.PublicAccountClient;
import unnamed.PublicAccountManager;
import unnamed.SelectedImages;
import unnamed.ShareState;
import unnamed.SipManager;
import unnamed.StringUtils3;
import unnamed.SyncCallback;

/**
 * 个人或群聊天的聊天内容
 */
public class IMMessageListActivity extends BaseActivity implements
        SIXmppSendMessageListener, SIXmppReceiveMessageListener,
        SIXmppIntercomManageListener, IMManager.ChatListener,
        HeadBitmapData.LoadHeadBitmapCallback, AccountSyncListener, SyncCallback,
        ChatUiCallbacks.ChatUiListener {
    /**
     * Milliseconds between two polls of refreshRunnable, and also the minimum gap between two list
     * merges; it is static and not final, so a change affects every instance of this screen.
     */
    public static int REFRESH_INTERVAL = 1000;
    /**
     * Set to P2P in onCreate and handed to the input bar, the adapter and the ordinal test in
     * onCreate; nothing else in this class assigns it.
     */
    public ChatMessageType.ChatKind chatType;
    /**
     * Created in onCreate for chatId before the launch-mode branch runs; every send path in this
     * class, including those on background threads, goes through this one object.
     */
    public SIXmppChat chat;
    public ChatMessageAdapter adapter;
    public ContactNameResolver contactController;
    public CallLauncher sipController;
    public PublicAccountManager publicAccountController;
    public AllPublicAccountHelper publicAccountHelper;
    public IMMessageMsgPop newMsgPop;
    public CoreListenerStub coreListener;
    public RelativeLayout publicAccountLayout;
    /**
     * Stays null until a lookup finds the account; it is written from the UI thread, from the
     * background thread in attendPublicAccount and from sync callbacks, and onResume uses its
     * nullness to decide whether the follow bar shows.
     */
    public PublicAccountData publicAccount;
    /**
     * Shown before the background lookup in attendPublicAccount and dismissed only through handler
     * code 312.
     */
    public LoadingDialog2 progressDialog;
    public IMMessageListView messageListView;
    public TitleView titleView;
    public IMMessageInputBar inputBar;
    public LinearLayout copyMoreLayout;
    public TextView forwardText;
    public TextView deleteText;
    public IMMessageIntercomStatusBar intercomStatusBar;
    public IMMessageIncallStatusBar incallStatusBar;
    public PacketPoolPopView packetPoolPopView;
    public View contentLayout;
    /**
     * Thread entry for chatId taken from the IMManager thread map, or created and registered there
     * in onCreate; its unreadCount decides whether onResume and onDestroy mark the session read.
     */
    public ChatMessageType chatInfo;
    public String videoPath;
    public String videoAlbum;
    public ArrayList<String> sharePics;
    /**
     * True while the forward/delete bar replaces the input bar and the adapter is in select mode;
     * enterCopyMode sets it and the back key, delete confirmation and the 11223 result clear it.
     */
    public boolean copyMode = false;
    /**
     * Holds the normalized id after onCreate; every callback compares incoming thread ids or
     * usernames against it to ignore other conversations.
     */
    public String chatId = "";
    /**
     * Content for launch mode 10 or an image path for launch mode 20; it is read only during
     * onCreate and reset to empty in onPause.
     */
    public String parseMsg = "";
    public String filePath = "";
    public String mimeType = "";
    /**
     * Read from the "mLaunchMode" extra and used to pick the share action in onCreate; handler
     * code 300 resets modes 10, 13, 16 and 18 to 0 so the share-success dialog appears only once.
     */
    public int launchMode = 0;
    /**
     * The list the user sees: the same instance goes to the list view's loadMessages, the adapter
     * and the input bar. It starts empty and is a synchronized wrapper, so code that iterates it
     * holds its lock, as receiveMessage, statusChanged and mergePendingMessages do.
     */
    public List<SIXmppMessage> messages = Collections.synchronizedList(new ArrayList<>(new HashSet<SIXmppMessage>()));
    /**
     * Staging list for received and intercom messages; callbacks only append here, and
     * mergePendingMessages moves the items into messages on the handler thread.
     */
    public List<SIXmppMessage> pendingMessages = Collections.synchronizedList(new ArrayList<SIXmppMessage>());
    public String titleName = "";
    /**
     * Title override from the "entrance" extra, falling back to "key_contactinfo_name"; when
     * non-empty it replaces any name from the thread entry or contacts.
     */
    public String entrance = "";

    /**
     * Registered in registerTimezoneReceiver and unregistered in onDestroy; a timezone change
     * posts code 300 so the list is redrawn.
     */
    public BroadcastReceiver timezoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                messageHandler.sendEmptyMessage(300);
            }
        }
    };

    /**
     * Constructed with the activity, so its no-argument Handler binds to the main looper and every
     * code below runs on the UI thread, whatever thread posted it.
     */
    public MessageHandler messageHandler = new MessageHandler();
    /**
     * Set by requestRefresh from any thread and cleared by refreshRunnable when it posts 301, so
     * many arrivals within one interval collapse into a single merge.
     */
    public AtomicBoolean needRefresh = new AtomicBoolean(false);
    /**
     * Time of the last merge, or of the last idle poll; refreshRunnable compares the current time
     * against it.
     */
    public long lastRefreshTime = System.currentTimeMillis();
    /**
     * Drives only refreshRunnable; onDestroy removes the pending callback so polling stops with
     * the screen.
     */
    public Handler refreshHandler = new Handler();

    // 定时检查是否需要刷新，两次刷新之间至少间隔 REFRESH_INTERVAL
    public Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Reschedules first, so polling keeps going even if a later step throws; the loop
                // ends only when onDestroy removes the callback.
                refreshHandler.postDelayed(this, REFRESH_INTERVAL);
                if (needRefresh.get()) {
                    // Example with the default 1000: a merge at t=1000 sets lastRefreshTime to
                    // 1000; a message at t=1100 raises the flag, and the poll at about t=2000 sees
                    // 1000 elapsed and posts 301, so a burst of arrivals costs one merge per
                    // interval.
                    if (System.currentTimeMillis() - lastRefreshTime >= REFRESH_INTERVAL) {
                        lastRefreshTime = System.currentTimeMillis();
                        needRefresh.set(false);
                        messageHandler.sendEmptyMessage(301);
                    }
                } else {
                    // While idle, the elapsed time is measured from this poll; polls are at least
                    // REFRESH_INTERVAL apart, so a flag raised during a quiet spell is served on
                    // the next poll.
                    lastRefreshTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                // Any failure in one poll is only logged; the next poll was already scheduled
                // above.
                Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
            }
        }
    };

    /**
     * Single UI-thread dispatcher for the numbered codes posted across this class; unknown codes
     * are ignored.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 299:
                    // Code 299, posted by onMessagesCleared and so also after onSyncFinished:
                    // empties the displayed list, has the list view reload it for chatId and
                    // redraws.
                    messages.clear();
                    messageListView.loadMessages(chatId, messages);
                    messageListView.refresh();
                    break;
                case 300:
                    // These are the share modes whose sends ran in onCreate; the first redraw
                    // after such a share shows the dialog and resets the mode so later redraws
                    // skip it.
                    if (launchMode == 10
                            || launchMode == 13
                            || launchMode == 16
                            || launchMode == 18) {
                        launchMode = 0;
                        showShareSuccessDialog();
                    }
                    messageListView.refresh();
                    break;
                case 301:
                    // Code 301 merges queued messages before redrawing, so newly received items
                    // appear in the same pass.
                    mergePendingMessages();
                    messageListView.refresh();
                    break;
                case 306:
                    intercomStatusBar.updateText();
                    break;
                case 307:
                    intercomStatusBar.hide();
                    break;
                case 308:
                    // Code 308 from initIntercom carries the thread list in obj; the cast is
                    // unchecked and relies on that sender.
                    intercomStatusBar.updateForThread(
                            (List<SIXmppThreadInfo>) msg.obj, chatId);
                    break;
                case 310:
                    inputBar.refreshPublicAccountMenu();
                    break;
                case 311:
                    publicAccountLayout.setVisibility(View.GONE);
                    break;
                case 312:
                    // Code 312 comes from the attend flows; the checks keep a repeat or late
                    // dismissal from touching a dialog that is not showing.
                    if (progressDialog != null
                            && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                case 313:
                    // Code 313 expects an already resolved String in obj, which is why callers
                    // fetch the resource text before posting.
                    String str = (String) msg.obj;
                    toastToMessage(str);
                    break;
                case 314:
                    String name = (String) msg.obj;
                    // Code 314 from onPublicAccountLoaded: an empty name changes nothing;
                    // otherwise the title takes the name and the follow bar is hidden.
                    if (!StringUtils3.isEmpty(name)) {
                        titleName = name;
                        titleView.setTitle(titleName);
                        publicAccountLayout.setVisibility(View.GONE);
                    }
                    break;
                case 4001:
                    // Code 4001 is posted by coreListener on every call state change.
                    refreshCallStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The confirm callback posts 301 to merge and redraw while the user stays here; the cancel
     * callback closes the screen.
     */
    public final void showShareSuccessDialog() {
        DialogHelper.showConfirmDialog(this, R.string.share_success, R.string.dialog_bak,
                R.string.dialog_stay, true, new DialogCallback() {
                    @Override
                    public void onConfirm() {
                        messageHandler.obtainMessage(301).sendToTarget();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
    }

    /**
     * Order matters here: extras are read and the id normalized before the thread lookup, the
     * title is settled before the views are bound, initAdapter and setListeners need views found
     * earlier, and chat must exist before the launch-mode sends. Listeners registered here and in
     * setListeners and initIntercomBar are released in onDestroy.
     */
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        // Paired with onActivityDestroyed in onDestroy.
        ActivityTracker.getInstance().onActivityCreated();

        chatType = ChatMessageType.ChatKind.P2P;
        contactController = IMManager.getInstance().getContactManager();
        sipController = new CallLauncher(this);
        publicAccountController = new PublicAccountManager(this);
        publicAccountHelper = new AllPublicAccountHelper(
                AccountData.getInstance().getUsername());
        progressDialog = new LoadingDialog2(this);

        progressDialog.setMessage(getString(R.string.moreapp_downloading));
        // Removed again in onDestroy under the same key.
        MyApplication.getInstance()
                .addListener("LISTENER_PUBLIC_ACCOUNT_SYN", this);

        // Raw id from the "data" extra; it is normalized below only after the other extras are
        // read.
        chatId = getIntent().getStringExtra("data");

        entrance = getIntent().getStringExtra("entrance");
        if (TextUtils.isEmpty(entrance)) {
            entrance = getIntent().getStringExtra("key_contactinfo_name");
        }
        parseMsg = getIntent().getStringExtra("parseMsg");
        getIntent().getStringExtra("shareContent");
        filePath = getIntent().getStringExtra("filePath");
        videoPath = getIntent().getStringExtra("videoPath");
        videoAlbum = getIntent().getStringExtra("videoAlbum");
        // Unchecked cast of the "sharePic" extra; sendShareContent reads it only for image MIME
        // types and treats null or empty as nothing to share.
        sharePics = (ArrayList<String>) getIntent().getSerializableExtra(
                "sharePic");
        mimeType = getIntent().getStringExtra("mimeType");
        // Defaults to 0 when the extra is missing, which matches none of the share branches below.
        launchMode = getIntent().getIntExtra("mLaunchMode", 0);
        // Normalization has to come before the thread-map lookup and the public-account test,
        // since both key on the id.
        chatId = ChatMessageHelper.normalizeId(chatId);
        chatInfo = IMManager.getInstance().getThreadMap().get(chatId);
        if (StringUtils3.isPublicAccount(chatId)) {
            publicAccount = publicAccountController.findAccount(chatId);
        }
        // A missing entry is created and registered so that later IMManager lookups for this id
        // return this same object.
        if (chatInfo == null) {
            chatInfo = new ChatMessageType(chatId, titleName, new ArrayList<SIXmppMessage>(),
                    chatType);
            IMManager.getInstance().addThread(chatId, chatInfo);
        }
        // Title priority: the entrance extra, then the thread entry's name, then the contact
        // display name. Example: a thread whose name equals its id, or is empty, takes the display
        // name from the contact resolver.
        if (!TextUtils.isEmpty(entrance)) {
            titleName = entrance;
        } else {
            String name = chatInfo.getName();
            if (StringUtils3.isEmpty(name) || chatId.equals(name)) {
                name = contactController.getDisplayName(chatId);
            }

            titleName = name;
        }

        setContentView(R.layout.app_im_message);
        contentLayout = findViewById(R.id.contentLayout);
        publicAccountLayout = (RelativeLayout) findViewById(R.id.im_message_publicaccount_rl);
        RoundHeadImageView publicAccountHeadView = (RoundHeadImageView) findViewById(R.id.mng_publicacc_IV_headpic);
        TextView attentionTextView = (TextView) findViewById(R.id.public_account_tv);
        inputBar = (IMMessageInputBar) findViewById(R.id.im_message__input_layout);
        copyMoreLayout = (LinearLayout) findViewById(R.id.copymorelayout);
        forwardText = (TextView) findViewById(R.id.txt_forward);
        deleteText = (TextView) findViewById(R.id.tex_del);
        // The input bar gets its collaborators before bind, which receives the shared messages
        // list.
        inputBar.setContentView(contentLayout);
        inputBar.setPublicAccountController(publicAccountController);
        inputBar.setSIPController(sipController);
        // Launch mode 11 is the only mode that passes true as the last bind argument.
        if (11 == launchMode) {
            inputBar.bind(chatType, chatId, titleName,
                    messages, true);
        } else {

            inputBar.bind(chatType, chatId, titleName, messages,
                    false);
        }
        // A face-group change only triggers a redraw through code 300.
        inputBar.setFaceGroupLister(new FaceGridAdapter.FaceGroupListener() {
            @Override
            public void onFaceGroupChanged() {
                messageHandler.sendEmptyMessage(300);
            }
        });

        messageListView = (IMMessageListView) findViewById(R.id.im_message__list);
        inputBar.setListView(messageListView);
        newMsgPop = (IMMessageMsgPop) findViewById(R.id.im_message_new_msg_pop);
        messageListView.setNewMsgPop(newMsgPop);
        // The unread count extra defaults to 0 when absent.
        messageListView.setUnreadMsgCount(getIntent().getIntExtra(
                "unreadMsgCount", 0));

        // Needs messageListView and inputBar found above; it also starts the refresh polling.
        initAdapter();
        // Relies on forwardText and deleteText having been found above.
        setListeners();
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle(titleName);
        // Every launch-mode send below goes through this chat, so it must be created first.
        chat = ChatCleaner.getInstance().getChatManager().createChat(chatId);

        // The activity receives send and receive callbacks from here on; both are removed in
        // onDestroy.
        ChatCleaner.getInstance().getListenerManager()
                .addReceivedMessageListener(this);
        ChatCleaner.getInstance().getListenerManager().addSendMessageListener(this);
        // chatType was set to P2P above, so this branch runs; a loaded head image later calls
        // headBitmapLoaded, which redraws.
        if (ChatMessageType.ChatKind.P2P.ordinal() == chatType.ordinal()) {
            HeadBitmapData.getInstance()
                    .loadAndCallbackWhenUpd(chatId, true, this);
            if (!StringUtils3.isPublicAccount(chatId)) {
                // Only ids that are not public accounts go through ConfAuthenticator.
                new ConfAuthenticator(this, AccountData
                        .getInstance().getUsername())
                        .authenticate(chatId);
            }
        }
        // Needs chatInfo and titleName settled, since the intercom bar binds to both.
        initIntercomBar();
        // Mode 10 forwards parseMsg using the "contentType" extra; an empty parseMsg only shows a
        // toast, and ShareState is reset in both cases.
        if (10 == launchMode) {
            if (!StringUtils3.isEmpty(parseMsg)) {
                forwardMessage(parseMsg, chatId);
            } else {
                toastToMessage(R.string.message_transmit_fail);
            }
            ShareState.getInstance().reset();
        } else if (13 == launchMode) {
            // Modes 13, 16 and 18 send on background threads behind a progress dialog; mode 23
            // sends on this thread.
            sendShareArticle();
        } else if (16 == launchMode) {
            sendNameCard();
        } else if (18 == launchMode) {
            sendShareLink();
        } else if (20 == launchMode) {
            // Mode 20 sends parseMsg as an image only when a file exists at that path; a path with
            // no file sends nothing and shows no toast.
            if (!StringUtils3.isEmpty(parseMsg)) {
                if (new File(parseMsg).exists()) {
                    chat.sendImageMessage(parseMsg, false);
                }
            } else {
                toastToMessage(R.string.message_transmit_fail);
            }
            ShareState.getInstance().reset();
        } else if (23 == launchMode) {
            sendShareContent();
        }

        registerTimezoneReceiver();
        // coreListener may already have posted 4001, but the handler runs it only after onCreate
        // returns, by which time this field is set.
        incallStatusBar = (IMMessageIncallStatusBar) findViewById(R.id.incallstatusbar);
        refreshCallStatus();
        // Looks the chat id up as a member mobile number; when a member is found, its enter code
        // and empid are stored through CurrentDataStore.
        MemberData mdata = new MemberHelper(
                AccountData.getInstance().getUsername())
                .getMemberByMobile(chatId);
        if (mdata != null) {
            new CurrentDataStore(this).saveEnterCode(mdata.enter_code,
                    mdata.empid);
        }
        // Found here because onResume binds it on every resume.
        packetPoolPopView = (PacketPoolPopView) findViewById(R.id.im_message_packetpool_pop);
    }

    /**
     * The whole teardown sits in one try block: an exception in any step is logged and the steps
     * after it are skipped.
     */
    @Override
    public void onDestroy() {
        try {
            // Stops polling first so no 301 is posted after the list view is released.
            refreshHandler.removeCallbacks(refreshRunnable);
            // Leaving with unread messages marks the session read, the same rule onResume applies.
            if (chatInfo.unreadCount.get() > 0) {
                ChatNotifier
                        .getInstance().markSessionRead(chatInfo);
            }

            // Removes the three listeners added in onCreate and initIntercomBar.
            ChatCleaner.getInstance().getListenerManager()
                    .removeReceivedMessageListener(this);
            ChatCleaner.getInstance().getListenerManager()
                    .removeSendMessageListener(this);
            ChatCleaner
                    .getInstance()
                    .getListenerManager()
                    .removeIntercomManageListener(
                            this);
            if (messageListView != null) {
                messageListView.release();
            }

            MyApplication.getInstance()
                    .removeListener("LISTENER_PUBLIC_ACCOUNT_SYN", this);
            super.onDestroy();

            // Pairs with registerTimezoneReceiver in onCreate.
            if (timezoneReceiver != null) {
                unregisterReceiver(timezoneReceiver);
            }
            messages.clear();
            // Unregisters only when the registry holds at least one listener.
            if (ListenerRegistry.getInstance().listeners != null && ListenerRegistry.getInstance().listeners.size() > 0) {
                ListenerRegistry.getInstance().unregister(this);

            }
            publicAccountController.onDestroy();
            MyApplication.getInstance().removeListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG", this);
            ActivityTracker.getInstance().onActivityDestroyed();

            // Removes the call listener added in setListeners.
            CallManager.removeCoreListener(coreListener);
            if (packetPoolPopView != null) {
                packetPoolPopView.release();
            }
        } catch (Exception e) {
            Log.e(AppConfig.LOG_TAG, e.getMessage(), e);
        }

    }

    /**
     * Registers the sync and public-account listeners and the call-state listener; onDestroy
     * removes each of them.
     */
    public void setListeners() {
        MyApplication.getInstance().addListener("LISTENER_UPDATE_LISTVIEW_AFTER_SYNC_MSG", this);
        MyApplication.getInstance().addListener("LISTENER_PUBLIC_ACCOUNT_SYN", this);
        // The call callback touches no views; it posts 4001 so refreshCallStatus runs on the
        // handler's thread.
        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core core, Call call, Call.State state, String s) {
                messageHandler.sendEmptyMessage(4001);
            }
        };
        CallManager.addCoreListener(coreListener);
        // Both clicks go to onClick, which dispatches by view id.
        forwardText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    /**
     * Looks only at the first call. No SIP, a core that throws or zero calls hides the bar. An
     * incoming call, or an outgoing one whose username does not start with "1*", "2*" or "3*",
     * shows the bar unless it is Idle. Example: an outgoing call to "2*100" neither shows nor
     * hides the bar, so it keeps its previous state.
     */
    public final void refreshCallStatus() {
        if (!AppConfig.SIP_ENABLED) {
            return;
        }
        try {
            CallManager.getCore();
        } catch (Exception e) {
            incallStatusBar.hide();
            return;
        }
        if (CallManager.getCallCount() == 0) {
            incallStatusBar.hide();
            return;
        }
        Call call = CallManager.getCore().getCalls()[0];
        String toUser = call.getCallLog().getToAddress().getUsername();
        Call.State callState = call.getState();

        // Directions are compared by their string forms.
        if (Call.Dir.Incoming.toString().equals(call.getDir().toString())
                || (Call.Dir.Outgoing.toString().equals(call.getDir()
                .toString())
                && !toUser.startsWith("1*") && !toUser.startsWith("2*") && !toUser
                .startsWith("3*"))) {
            if (callState == Call.State.Idle) {
                incallStatusBar.hide();
            } else {
                incallStatusBar.show();
            }
        }
    }

    /**
     * Dispatches on the clicked view id; ids not listed here only reach the base class handler
     * called first.
     */
    @Override
    public void onClick(final View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            onBackPressed();
        } else if (id == R.id.common_title_TV_right) {
            // The right title button opens the account through the controller for public accounts;
            // otherwise it opens the settings screen with the id under "onconid".
            if (StringUtils3.isPublicAccount(chatId)) {
                publicAccountController.openAccount(chatId);
            } else {
                Intent i = new Intent(this,
                        IMP2PSettingActivity.class);
                i.putExtra("onconid", chatId);
                startActivity(i);
            }
        } else if (id == R.id.public_account_tv) {
            // Following requires a connection; without one only a timeout toast appears.
            if (NetworkUtil.isConnected(this)) {
                attendPublicAccount(chatId);
            } else {
                toastToMessage(R.string.networktimeout);
            }
        } else if (id == R.id.txt_forward) {
            // Forwarding needs at least one selected message. When the adapter reports special
            // messages, the same picker launch waits behind a confirmation; its result comes back
            // as 11223, which leaves select mode in onActivityResult.
            if (adapter.getSelectedMap().size() > 0) {
                if (adapter.hasSpecialMessage()) {
                    DialogHelper.showConfirmDialog(this,
                            R.string.special_msg_tip, R.string.dialog_bak,
                            R.string.ok, false, new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(
                                            IMMessageListActivity.this,
                                            ContactMsgCenterActivity2.class);
                                    intent.putExtra("launch", 25);
                                    intent.putExtra("SelectDataMap",
                                            (Serializable) adapter.getSelectedMap());
                                    intent.putExtra("fromWhere", AppConfig.FROM_IM_MESSAGE_LIST);
                                    startActivityForResult(intent, 11223);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                } else {
                    Intent intent = new Intent(
                            IMMessageListActivity.this,
                            ContactMsgCenterActivity2.class);
                    intent.putExtra("launch", 25);
                    intent.putExtra("SelectDataMap",
                            (Serializable) adapter.getSelectedMap());
                    intent.putExtra("fromWhere", AppConfig.FROM_IM_MESSAGE_LIST);
                    startActivityForResult(intent, 11223);
                }
            } else {
                Toast.makeText(IMMessageListActivity.this,
                        getString(R.string.select_one_above),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.tex_del) {
            // Each selected key is deleted on a five-thread pool, and failures are only printed.
            // shutdown lets queued deletions finish but does not wait for them, so the screen
            // leaves select mode at once, while deletions may still run.
            DialogHelper.showConfirmDialog(this, R.string.del_more_tip,
                    R.string.dialog_bak, R.string.ok, false,
                    new DialogCallback() {
                        @Override
                        public void onConfirm() {
                            Iterator iterator = adapter.getSelectedMap().entrySet().iterator();
                            ExecutorService exec = Executors.newFixedThreadPool(5);
                            while (iterator.hasNext()) {
                                // Keys are cast to String and passed as message ids to
                                // deleteMessage.
                                final Map.Entry entry = (Map.Entry) iterator.next();
                                exec.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            IMManager.getInstance().deleteMessage(
                                                    chatId, (String) entry.getKey()
                                            );
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            exec.shutdown();

                            inputBar.setVisibility(View.VISIBLE);
                            copyMoreLayout.setVisibility(View.GONE);
                            copyMode = false;
                            adapter.setSelectMode(copyMode, -1);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    /**
     * suppressChat here pairs with unsuppressChat in onPause, bracketing the time this chat is in
     * the foreground.
     */
    @Override
    public void onResume() {
        ChatNotifier.getInstance().suppressChat(chatId);
        // Example: this chat has 0 unread and all chats together have 3; markSessionRead is
        // skipped but dismissChat still runs. Both are skipped only when both counts are 0.
        int unread = chatInfo.unreadCount.get();
        int totalUnread = ChatNotifier.getInstance().totalUnreadCount();
        if (unread > 0)
            ChatNotifier.getInstance().markSessionRead(chatInfo);
        if (unread > 0 || totalUnread > 0) {
            ChatNotifier.getInstance().dismissChat(chatInfo);
        }
        // Restores the draft saved by onPause; the cursor is moved to the end of the text even
        // when no draft exists.
        String text = SipManager.getInstance().getDraft(chatId);
        if (!TextUtils.isEmpty(text)) {
            inputBar.setText(text);
            inputBar.switchToTextMode();
        }
        inputBar.setTextSelection(inputBar.getText().length());
        inputBar.onResume();
        // For public-account ids, an empty status or "1" shows the follow bar only while
        // publicAccount is null, and any other status always shows it. Example: status "0" shows
        // the bar even when the account is known. Other ids never show it.
        String accStatus = publicAccountHelper.findOneById(chatId);
        if (StringUtils3.isPublicAccount(chatId)) {
            if (StringUtils3.isEmpty(accStatus) || "1".equals(accStatus)) {
                if (publicAccount == null) {
                    publicAccountLayout.setVisibility(View.VISIBLE);
                } else {
                    publicAccountLayout.setVisibility(View.GONE);
                }
            } else {
                publicAccountLayout.setVisibility(View.VISIBLE);
            }
        } else {
            publicAccountLayout.setVisibility(View.GONE);
        }
        // Rebound on every resume, always as P2P with this chat id.
        packetPoolPopView.bind(ChatMessageType.ChatKind.P2P, chatId);
        super.onResume();
    }

    @Override
    public void onPause() {
        // parseMsg is used only by the launch-mode handling in onCreate, so clearing it here
        // affects nothing else in this class.
        parseMsg = "";
        // Ends the suppressChat window opened in onResume.
        ChatNotifier.getInstance().unsuppressChat(chatId);
        // Saves the current input, even when empty, so onResume can restore it.
        SipManager.getInstance().saveDraft(chatId, inputBar.getText());
        // Stops any voice message the adapter is playing; errors from stopping are ignored.
        MiniIlbcPlayerView miniIlbcPlayerView = adapter.playerView;
        if (miniIlbcPlayerView != null) {
            try {
                miniIlbcPlayerView.stopPlaying();
            } catch (Exception e) {

            }
        }
        inputBar.onPause();
        super.onPause();
    }

    /**
     * Back in select mode leaves select mode and clears the selection. Otherwise the input bar
     * gets first refusal through handleBackPressed, and only when it does not handle the key does
     * the screen navigate away. The back key is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (inputBar.getVisibility() == View.GONE
                    && copyMoreLayout.getVisibility() == View.VISIBLE) {
                inputBar.setVisibility(View.VISIBLE);
                copyMoreLayout.setVisibility(View.GONE);
                copyMode = false;
                adapter.setSelectMode(copyMode, -1);
                adapter.getSelectedMap().clear();
            } else if (!inputBar.handleBackPressed()) {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Does not call the base implementation: it starts either the conference screen, when
     * "from_conf" is true, or the main screen, then finishes.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        if (getIntent().getBooleanExtra("from_conf", false)) {
            ConfManager.openConf(getBaseContext());
        } else {
            startActivity(AppSessionManager.createMainIntent((Context) this));
        }
        finish();
    }

    /**
     * The receiver is unregistered in onDestroy.
     */
    public void registerTimezoneReceiver() {
        IntentFilter timezoneFilter = new IntentFilter(
                Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timezoneReceiver, timezoneFilter);

    }

    /**
     * A null chatId skips everything here, including the start of refresh polling.
     */
    public void initAdapter() {
        String id = chatId;
        if (id != null) {
            // The list view fills the shared list before the adapter is built on that same
            // instance.
            messageListView.loadMessages(id, messages);
            adapter = new ChatMessageAdapter(this, sipController, chatId, titleName, messages, chatType);
            messageListView.setAdapter(adapter);
            // Touches on the list are handed to InputBarTouchListener with the input bar.
            messageListView.setOnTouchListener(new InputBarTouchListener(inputBar));
            // First poll of refreshRunnable; it reschedules itself from then on.
            refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL);
        }
    }

    /**
     * Registers the intercom listener that onDestroy removes; the bar is bound to the thread entry
     * and title.
     */
    public final void initIntercomBar() {
        intercomStatusBar = (IMMessageIntercomStatusBar) findViewById(R.id.im_message_intercomstatus_layout);
        ChatCleaner.getInstance().getListenerManager().addIntercomManageListener(this);
        intercomStatusBar.setContactController(contactController);
        intercomStatusBar.bind(chatInfo, titleName);
    }

    /**
     * Only raises the flag; the merge happens on the next qualifying poll, so callers on any
     * thread stay cheap and bursts coalesce.
     */
    public final void requestRefresh() {
        needRefresh.set(true);
    }

    /**
     * Merges through a LinkedHashSet, so equal messages collapse to one and list order is kept. Only
     * the snapshot taken at the start is removed from pending, so messages added during the merge
     * wait for the next refresh.
     */
    public final synchronized void mergePendingMessages() {
        // addAll goes through the synchronized wrapper's toArray, so the snapshot is taken under
        // the pending list's lock.
        List<SIXmppMessage> pending = new ArrayList<>();
        pending.addAll(pendingMessages);
        // Example: messages [A, B] and pending [B, C] give [A, B, C]; the B already displayed is
        // the one kept, because a set keeps the first equal element inserted.
        Set<SIXmppMessage> merged = new LinkedHashSet<>();
        // Holding the messages lock makes clear and refill one step for the callbacks that also
        // lock it.
        synchronized (messages) {
            merged.addAll(messages);
            merged.addAll(pending);
            messages.clear();
            messages.addAll(merged);
        }
        // Removes by equality, so a later equal copy added meanwhile would also be removed.
        pendingMessages.removeAll(pending);
    }

    /**
     * Runs on a background thread; the article is sent first, then the optional "share_text".
     * ShareState is reset and the progress dialog is hidden on the UI thread when done.
     */
    public final void sendShareArticle() {
        showProgressDialog(R.string.sending, false);
        new Thread() {
            @Override
            public void run() {
                chat.sendImageTextMessage(getIntent().getStringExtra("title"),
                        getIntent().getStringExtra("brief"),
                        getIntent().getStringExtra("image_url"),
                        getIntent().getStringExtra("detail_url"),
                        getIntent().getStringExtra("pub_account"),
                        getIntent().getStringExtra("author"));
                if (!TextUtils.isEmpty(getIntent().getStringExtra("share_text"))) {
                    chat.sendTextMessage(getIntent().getStringExtra("share_text"));
                }
                ShareState.getInstance().reset();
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
     * Unlike the article share, the optional text is sent before the link; the two empty strings
     * are passed as given.
     */
    public final void sendShareLink() {
        showProgressDialog(R.string.sending, false);
        new Thread() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(getIntent().getStringExtra("share_text"))) {
                    chat.sendTextMessage(getIntent().getStringExtra("share_text"));
                }
                chat.sendLinkMessage(SIXmppMessage.LinkMsgType.FRIEND,
                        getIntent().getStringExtra("title"),
                        getIntent().getStringExtra("brief"),
                        getIntent().getStringExtra("detail_url"),
                        getIntent().getStringExtra("image_url"), "", "",
                        getIntent().getStringExtra("pub_account"));
                ShareState.getInstance().reset();
                runOnUiThread(() -> hideProgressDialog());
            }
        }.start();
    }

    /**
     * Sends a public account name card built from the "id" and "name" extras on a background
     * thread.
     */
    public final void sendNameCard() {
        showProgressDialog(R.string.sending, false);
        new Thread() {
            @Override
            public void run() {
                chat.sendPublicAccountNameCardMessage(getIntent().getStringExtra("id"),
                        getIntent().getStringExtra("name"));
                ShareState.getInstance().reset();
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
     * Runs on the calling thread. An image/ MIME type sends each path in sharePics with the
     * "original_isSelected" flag, video/ needs both videoPath and videoAlbum, and any other type
     * falls back to filePath. Example: "image/png" with no pictures shows the empty toast even if
     * filePath is set. ShareState is reset in every case.
     */
    public final void sendShareContent() {
        if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("image/")) {
            if (sharePics != null && sharePics.size() > 0) {
                for (String pic : sharePics) {
                    chat.sendImageMessage(pic, getIntent().getBooleanExtra("original_isSelected", false));
                }
            } else {
                toastToMessage(R.string.sharecontent_not_empty);
            }
        } else if (!TextUtils.isEmpty(mimeType) && mimeType.startsWith("video/")) {
            if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoAlbum)) {
                chat.sendVideoMessage(videoAlbum, videoPath);
            } else {
                toastToMessage(R.string.sharecontent_not_empty);
            }
        } else if (!StringUtils3.isEmpty(filePath)) {
            chat.sendFileMessage(filePath);
        } else {
            toastToMessage(R.string.sharecontent_not_empty);
        }
        ShareState.getInstance().reset();
    }

    public final SIXmppMessage forwardMessage(String msg, String to) {
        int contentType = getIntent().getIntExtra("contentType", 0);
        // The "contentType" extra indexes ContentType.values(), so a missing extra selects the
        // first constant and an index outside the enum's range throws.
        SIXmppMessage.ContentType type = SIXmppMessage.ContentType.values()[contentType];
        return chat.forwardMessage(msg, to, type);
    }

    /**
     * With a local status and record, status "1" only hides the bar, another status calls attend
     * through AccountRequest when online, and no connection shows the failure toast. Without both,
     * a background thread fetches the account info and then attends. Each outcome reaches the UI
     * through handler codes.
     */
    public void attendPublicAccount(final String accountId) {
        String accStatus = publicAccountHelper.findOneById(accountId);
        publicAccount = publicAccountHelper.findOne(accountId);
        if (!StringUtils3.isEmpty(accStatus) && publicAccount != null) {
            if ("1".equals(accStatus)) {
                messageHandler.obtainMessage(311).sendToTarget();
            } else if (NetworkUtil.isConnected(this)) {
                new AccountRequest(this, new BaseRequest.Callback() {
                    @Override
                    public void finish(ApiResult result) {
                        // Status "0" counts as success: the stored record is marked as followed
                        // and saved, then the success toast and the bar hide are posted.
                        if ("0".equals(result.getStatus())) {
                            if (publicAccount != null) {
                                publicAccount.is_attend = "1";
                                publicAccountHelper.upd(publicAccount);
                            }
                            // The tip is resolved to text here because code 313 expects a String.
                            String tip = getResources().getString(R.string.attention_add_suc);
                            messageHandler.obtainMessage(313, tip).sendToTarget();
                            messageHandler.obtainMessage(311).sendToTarget();
                        }
                    }
                }).attend("1", accountId);
            } else {
                String tip = getResources().getString(R.string.attention_add_fail);
                messageHandler.obtainMessage(313, tip).sendToTarget();
            }
        } else {
            // Each outcome of the background thread posts 312, so the dialog shown here is
            // dismissed on success and on both failure paths.
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PublicAccountClient client = new PublicAccountClient(IMMessageListActivity.this);
                    ApiResult result = client.getPublicAccountInfo(accountId);
                    if ("0".equals(result.getStatus())) {
                        // The fetched account replaces publicAccount before attend is called, so
                        // the update below saves the fetched record.
                        publicAccount = (PublicAccountData) result.getData();
                        if ("0".equals(client.attend("1", accountId).getStatus())) {
                            messageHandler.obtainMessage(312).sendToTarget();
                            if (publicAccount != null) {
                                publicAccount.is_attend = "1";
                                publicAccountHelper.upd(publicAccount);
                            }
                            String tip = getResources().getString(R.string.attention_add_suc);
                            messageHandler.obtainMessage(313, tip).sendToTarget();
                            messageHandler.obtainMessage(311).sendToTarget();
                        } else {
                            messageHandler.obtainMessage(312).sendToTarget();
                            String tip = getResources().getString(R.string.attention_add_fail);
                            messageHandler.obtainMessage(313, tip).sendToTarget();
                        }
                    } else {
                        messageHandler.obtainMessage(312).sendToTarget();
                        String tip = getResources().getString(R.string.attention_add_fail);
                        messageHandler.obtainMessage(313, tip).sendToTarget();
                    }
                }
            }).start();
        }
    }

    /**
     * Ignores null messages and other threads. A repeal updates the matching displayed message in
     * place instead of adding a new one; other messages notify the list view, mark the session
     * read and are queued for the next merge.
     */
    @Override
    public void receiveMessage(String threadId, SIXmppMessage message) {
        if (message == null || threadId == null || !threadId.equals(chatId)) {
            return;
        }

        if (message.contentType == SIXmppMessage.ContentType.TYPE_REPEAL) {
            // Lock held because the synchronized list does not guard iteration by itself.
            synchronized (messages) {
                for (SIXmppMessage trg : messages) {
                    if (message.id.equalsIgnoreCase(trg.id)) {
                        // Only the first message with a matching id, compared ignoring case, is
                        // updated.
                        trg.time = message.time;
                        if (trg.contentType != message.contentType) {
                            trg.contentType = message.contentType;
                        }
                        break;
                    }
                }
            }
            requestRefresh();
            return;
        }

        messageListView.onReceiveMessage(threadId, message);
        // The session is marked read for every non-repeal message, including ones shouldAddMessage
        // keeps out of the list.
        ChatNotifier.getInstance().markSessionRead(chatInfo);
        if (shouldAddMessage(message)) {
            pendingMessages.add(message);
            requestRefresh();
        }

    }

    /**
     * Returns false only for TYPE_APP_NOTI; every other type, and null, returns true.
     */
    public final boolean shouldAddMessage(SIXmppMessage message) {
        if (message == null)
            return true;
        switch (message.contentType) {
            case TYPE_APP_NOTI:
                return false;
            default:
                return true;
        }
    }

    /**
     * Updates a queued copy first, then the displayed copy, and adds the message when it is
     * missing. urgestatus is only ever raised by ordinal, never lowered. The public account
     * controller is told about every status change.
     */
    @Override
    public void statusChanged(SIXmppMessage message) {
        try {
            // This loop holds no lock; any Throwable from it is ignored so the displayed-list
            // update below still runs.
            for (SIXmppMessage trg : pendingMessages) {
                if (message.id.equalsIgnoreCase(trg.id)) {
                    trg.time = message.time;
                    ChatMessageHelper.updateStatus(trg, message.status);
                    if (trg.contentType != message.contentType) {
                        trg.contentType = message.contentType;
                    }
                    if (trg.urgestatus.ordinal() < message.urgestatus
                            .ordinal()) {
                        trg.urgestatus = message.urgestatus;
                    }
                    break;
                }
            }
        } catch (Throwable e) {
        }
        boolean found = false;
        try {
            synchronized (messages) {
                for (SIXmppMessage trg : messages) {
                    if (message.id.equalsIgnoreCase(trg.id)) {
                        trg.time = message.time;
                        // A redraw is posted only when the status, the content type or urgestatus
                        // actually changed.
                        boolean needRef = ChatMessageHelper.updateStatus(trg, message.status);
                        if (trg.contentType != message.contentType) {
                            trg.contentType = message.contentType;
                            needRef = true;
                        }

                        if (trg.urgestatus.ordinal() < message.urgestatus
                                .ordinal()) {
                            trg.urgestatus = message.urgestatus;
                            needRef = true;
                        }
                        if (needRef)
                            messageHandler.sendEmptyMessage(300);
                        found = true;
                        break;
                    }
                }
            }

            // 列表中没有这条消息时添加
            if (!found && message.to.equals(chatId)) {
                // Only a message sent to this chat that is not already displayed, and has needDB
                // set, is added; others are dropped.
                if (message.needDB) {
                    addMessage(message);
                }
            }
        } catch (Exception e) {
            // Any exception here is ignored, so the controller call below still runs.
            e.getMessage();
        }
        try {
            publicAccountController.onMessageStatusChanged(message);
        } catch (Exception e) {
        }

    }

    /**
     * Applies a batch of status changes to the displayed messages only. Each message is checked
     * against every entry of the batch, and a redraw is posted even when nothing matched.
     */
    @Override
    public void statusChanged(ArrayList<SIXmppMessage> arrayList) {
        try {
            synchronized (messages) {
                for (SIXmppMessage trg : messages) {
                    for (SIXmppMessage p : arrayList) {
                        if (p.id.equalsIgnoreCase(trg.id)) {
                            trg.time = p.time;
                            ChatMessageHelper.updateStatus(trg, p.status);
                            if (trg.urgestatus.ordinal() < p.urgestatus.ordinal())
                                trg.urgestatus = p.urgestatus;
                        }
                    }
                }
            }
            messageHandler.sendEmptyMessage(300);
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing in this activity.
     */
    @Override
    public void viewMessage(String to, ArrayList<SIXmppMessage> msgs) {
    }

    /**
     * Appends the message directly instead of queuing it, so it shows on the next 300 redraw
     * without waiting for a poll. The list view is notified on the UI thread, and the message is
     * also passed to IMManager for this chat.
     */
    public final void addMessage(SIXmppMessage m) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageListView.notifyMessageAdded();
            }
        });
        IMManager.getInstance().addMessage(
                chatId, m);
        messages.add(m);
        // The message rides along in obj, but the 300 handler does not read it.
        messageHandler.obtainMessage(300, m)
                .sendToTarget();

    }

    /**
     * Swaps the input bar for the forward/delete bar and puts the adapter into select mode
     * starting at the given position.
     */
    @Override
    public void enterCopyMode(int selectedPosition) {
        inputBar.setVisibility(View.GONE);
        copyMoreLayout.setVisibility(View.VISIBLE);
        copyMode = true;
        adapter.setSelectMode(copyMode,
                selectedPosition);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results go through this block; the location result at the end is checked
        // on its own result code.
        if (resultCode == RESULT_OK) {
            String photoPath = null;
            // Codes 2 and 1002 carry a picked image Uri. On API 19 and later the path comes from
            // ImageUtil alone, with no existence check or thumbnail; earlier versions derive the
            // path and build a thumbnail.
            if ((requestCode == 2 || requestCode == 1002) && data != null) {
                if (Build.VERSION.SDK_INT >= 19) {
                    photoPath = ImageUtil.getPathFromUri(this, data.getData());
                } else {
                    Uri u = data.getData();
                    photoPath = u.toString().startsWith("file:///") ? u
                            .toString().substring(7) : (u.toString()
                            .startsWith("content://com.alensw.PicFolder") ? u
                            .toString().substring(43) : ChatMessageHelper
                            .getPathFromUri(u));

                    if (photoPath == null) {
                        toastToMessage(R.string.read_photo_fail);
                        return;
                    }
                    File f = new File(photoPath);
                    if (!f.exists()) {
                        toastToMessage(R.string.read_photo_fail);
                        return;
                    }
                    // A .png short path is renamed to .jpg, for example "x/IMG.png" becomes
                    // "x/IMG.jpg"; the thumbnail is written there and replaces photoPath for the
                    // steps below.
                    String shortFileName = FileHelper.getImagePath(photoPath);
                    if (f.exists()) {
                        if (shortFileName.endsWith(".png")) {
                            shortFileName = shortFileName.substring(0,
                                    shortFileName.length() - 4) + ".jpg";
                        }
                        ThumbnailUtils.createImageThumbnail(shortFileName,
                                photoPath, 1, false);
                        photoPath = shortFileName;
                    }
                }
            } else if (requestCode == 1 || requestCode == 1001) {
                // Codes 1 and 1001 read the fixed camera path; the thumbnail is written over the
                // photo itself, and a missing file shows the camera failure toast and stops here.
                photoPath = FileHelper.getCameraPath();
                File f = new File(photoPath);
                if (f.exists()) {
                    ThumbnailUtils.createImageThumbnail(photoPath, photoPath,
                            1, false);
                }
                if (!f.exists()) {
                    toastToMessage(getString(R.string.camera)
                            + getString(R.string.fail));
                    return;
                }
            } else if (requestCode == 3) {
                // Code 3 is the result of the filter screen started below for codes 1 and 2.
                if (resultCode == RESULT_OK) {
                    chat.sendImageMessage(
                            data.getStringExtra("imagepath"), false);
                }
            } else if (requestCode == 10000) {
                // Code 10000 is the result of the speak-image screen started below for codes 1001
                // and 1002; it sends the image with its recording.
                if (data != null) {
                    Bundle b = data.getExtras();
                    String imgPath = b.getString("imagepath");
                    String recodePath = b.getString("audiopath");
                    chat.sendTalkPicMessage(imgPath, recodePath);
                }
            } else if (requestCode == 10010) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    String imgPath = b.getString("imagepath");
                    int snapTime = b.getInt("snapTime");
                    // A snap picture is sent only when an image path came back.
                    if (imgPath != null) {
                        chat.sendSnapPicMessage(imgPath, snapTime);
                    }

                }
            } else if (requestCode == 10100) {
                // Only a received message gets the new snapTime, which is saved and redrawn; an
                // adapter item the user sent is left unchanged.
                if (data != null) {
                    Bundle b = data.getExtras();
                    int secondTime = b.getInt("secondtime");
                    int position = b.getInt("position");

                    SIXmppMessage msg = (SIXmppMessage) adapter.getItem(position);
                    if (msg.sourceType.ordinal() == SIXmppMessage.SourceType.RECEIVE_MESSAGE
                            .ordinal()) {
                        msg.snapTime = secondTime;
                        IMDataDB.getInstance().updateMessage(chatId,
                                msg);
                        messageHandler.sendEmptyMessage(300);
                    }

                }
            } else if (10020 == requestCode) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    String path = b.getString("path");
                    chat.sendFileMessage(path);
                }
            } else if (10090 == requestCode) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    String songId = b.getString("songId");
                    String songName = b.getString("songName");
                    String singer = b.getString("singer");
                    String songPath = b.getString("songPath");
                    String largePicPath = b.getString("bigImgPath");
                    String smallPicPath = b.getString("smallImgPath");

                    // A result without a songId sends nothing and skips the rest of this method.
                    if (StringUtils3.isEmpty(songId)) {
                        return;
                    }
                    chat.sendMusicMessage(songId, songName, singer, songPath, largePicPath, smallPicPath);
                }
            } else if (20102 == requestCode) {
                // Reads the static selection shared with the picker and resets it, so a later
                // result cannot reuse old paths; only the first path is sent.
                ArrayList<ImageTextViewData> imageListData = new ArrayList<ImageTextViewData>();
                if (SelectedImages.paths != null && SelectedImages.paths.size() > 0) {
                    Iterator<String> iterator = SelectedImages.paths.iterator();
                    while (iterator.hasNext()) {
                        ImageTextViewData data2 = new ImageTextViewData();
                        data2.image_localpath = iterator.next();
                        data2.type = 1;
                        imageListData.add(data2);
                    }
                    // 清空掉,防止保留上次结果
                    SelectedImages.paths = null;
                }

                if (imageListData.size() > 0) {
                    String path = imageListData.get(0).image_localpath;
                    String videoPath = "";
                    // Example: ".../Thumbnail/a.jpg" maps to ".../Video/a.mp4" and is sent as a
                    // video; a path without both markers is sent as an image with the flag true.
                    if (!StringUtils3.isEmpty(path)
                            && path.indexOf("Thumbnail") != -1
                            && path.indexOf(".jpg") != -1) {
                        videoPath = path.replace("Thumbnail", "Video").replace(
                                ".jpg", ".mp4");
                    }

                    if (!TextUtils.isEmpty(path)) {
                        if (TextUtils.isEmpty(videoPath)) {
                            chat.sendImageMessage(path, true);
                        } else {
                            chat.sendVideoMessage(path, videoPath);
                        }
                    }
                }

            }

            // Checked outside the else-if chain above. A video item whose media file is missing
            // gets a copy of its thumbnail at that path before sending; other items are sent as
            // images with their original flag.
            if (20010 == requestCode) {
                List<FriendCircleData> list = FriendCircleSender.getPendingItems();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        FriendCircleData fcdata = list.get(i);
                        if (fcdata != null) {
                            if (fcdata.isVideo()) {
                                if (!new File(fcdata.mediaPath).exists()) {
                                    ImageUtil.copyFile(fcdata.thumbPath, fcdata.mediaPath);
                                }
                                chat.sendVideoMessage(fcdata.thumbPath, fcdata.mediaPath);
                            } else {
                                chat.sendImageMessage(fcdata.imagePath, fcdata.originalSelected);
                            }
                        }
                    }
                    // Both shared selections are cleared after sending so the next result starts
                    // empty.
                    PendingMediaCache.items.clear();
                    FriendCircleSender.selectedItems.clear();
                }
            }


            // Second pass that chains screens: 1001/1002 open the speak-image screen, whose result
            // returns as 10000. 1 and 2 open the filter screen, whose result returns as 3 and
            // sends the image. Example: camera code 1, thumbnail, filter, then sendImageMessage.
            switch (requestCode) {
                case 1001:
                case 1002:
                    Intent intent = new Intent(this, SpeakImageActivity.class);
                    intent.putExtra("filePath", photoPath);
                    intent.putExtra("oncon_id",
                            chatId);
                    intent.putExtra("type", "0");
                    startActivityForResult(intent, 10000);
                    break;
                case 1:
                case 2:
                    if (photoPath != null) {
                        // The filter screen is opened only with a non-empty chat id.
                        if (chatId != null && !chatId.equals("")) {
                            Intent i = new Intent(this, ImageFilterActivity.class);
                            i.putExtra("image_path", photoPath);
                            i.putExtra("data",
                                    chatId);
                            startActivityForResult(i, 3);
                        }
                    }
                    break;
                // The forward picker returned OK, so select mode ends and the selection is
                // cleared, as with the back key.
                case 11223:
                    if (inputBar.getVisibility() == View.GONE
                            && copyMoreLayout.getVisibility() == View.VISIBLE) {
                        inputBar.setVisibility(View.VISIBLE);
                        copyMoreLayout.setVisibility(View.GONE);
                        copyMode = false;
                        adapter.setSelectMode(copyMode, -1);
                        adapter.getSelectedMap().clear();
                    }
                    break;
            }
        }
        // Outside the RESULT_OK block because this result uses 10087; the coordinates and address
        // are sent through a chat created for chatId, with "bd09ll" passed as given.
        if (requestCode == 10086
                && resultCode == 10087) {
            String longitude = data.getStringExtra("longitude");
            String latitude = data.getStringExtra("latitude");
            String addr = data.getStringExtra("addr");
            ChatCleaner.getInstance().getChatManager().createChat(chatId).sendLocMessage("bd09ll", longitude, latitude, addr);
        }
    }

    /**
     * Redraws only when a bitmap was actually loaded.
     */
    @Override
    public void headBitmapLoaded(String id, Bitmap bitmap) {
        if (bitmap != null) {
            messageHandler.sendEmptyMessage(300);
        }
    }

    /**
     * Redraws only for this chat; an exception, such as from a null chatId, is ignored.
     */
    @Override
    public void onChatSync(String userId) {
        try {
            if (chatId.equals(userId)) {
                messageHandler.sendEmptyMessage(300);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Handled exactly like a sync of the same id.
     */
    @Override
    public void onThreadChanged(String uid) {
        onChatSync(uid);
    }

    /**
     * Reloads the list through code 299, the same path as a clear.
     */
    @Override
    public void onSyncFinished() {
        onMessagesCleared();
    }

    /**
     * Refreshes the public-account menu through code 310 and fills publicAccount if it is still
     * missing.
     */
    @Override
    public void onChatUpdated(String chatId) {
        if (this.chatId.equals(chatId)) {
            messageHandler.sendEmptyMessage(310);
            if (publicAccount == null) {
                publicAccount = publicAccountController.findAccount(this.chatId);
            }
        }
    }

    /**
     * Removal of this chat closes the screen.
     */
    @Override
    public void onChatRemoved(String chatId) {
        if (this.chatId.equals(chatId)) {
            finish();
        }
    }

    /**
     * Fills publicAccount only if it is still null after the sync.
     */
    @Override
    public void onPublicAccountSynced(ApiResult result) {
        if (publicAccount == null) {
            publicAccount = publicAccountController.findAccount(chatId);
        }
    }

    /**
     * Only a non-empty name is posted; code 314 applies it to the title.
     */
    @Override
    public void onPublicAccountLoaded(PublicAccountData data) {
        if (data != null && !StringUtils3.isEmpty(data.name)) {
            messageHandler.obtainMessage(314, data.name).sendToTarget();
        }
    }

    /**
     * Posts 299 so the reload happens on the UI thread.
     */
    @Override
    public void onMessagesCleared() {
        messageHandler.sendEmptyMessage(299);
    }

    /**
     * The thread list rides in obj and is handled by code 308.
     */
    @Override
    public void initIntercom(List<SIXmppThreadInfo> thrs) {
        Message m = new Message();
        m.what = 308;
        m.obj = thrs;
        messageHandler.sendMessage(m);
    }

    /**
     * For this chat the intercom bar text is updated and the message is queued for the next merge,
     * like a received message.
     */
    @Override
    public void newIntercom(SIXmppThreadInfo thr, SIXmppMessage message) {
        if (thr.username.equals(chatId)) {
            messageHandler.sendEmptyMessage(306);
            pendingMessages.add(message);
            requestRefresh();
        }
    }

    /**
     * Hides the intercom bar through code 307 when this chat's intercom ends.
     */
    @Override
    public void destoryIntercom(SIXmppThreadInfo thr) {
        if (thr.username.equals(chatId)) {
            messageHandler.sendEmptyMessage(307);
        }
    }

    /**
     * A member change only updates the bar text through code 306.
     */
    @Override
    public void updIntercomMems(SIXmppThreadInfo thr) {
        if (thr.username.equals(chatId)) {
            messageHandler.sendEmptyMessage(306);
        }
    }
}
