/*
 * Lists the system messages of one conversation and keeps that list current while the screen is
 * open. onCreate normalizes the session id from the extras, finds or registers the conversation in
 * IMManager, loads every stored message into the shared list and binds it to the adapter, then
 * registers as receive and thread listener. Both callbacks change the list through runOnUiThread
 * and then send what 300 to the handler, which re-sorts and redraws. The listeners are removed in
 * onDestroy, and the notifier is told the session is entered in onResume and left in onPause.
 */
package com.ralreno.oncon.app.im.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppReceiveMessageListener;
import com.ralreno.oncon.widget.TitleView;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AppConfig;
import unnamed.ChatCleaner;
import unnamed.ChatMessageHelper;
import unnamed.ChatMessageType;
import unnamed.ChatNotifier;
import unnamed.IMManager;
import unnamed.MessageComparator;
import unnamed.StringUtils3;
import unnamed.SysMessageAdapter;

public class IMSysMessageListActivity extends BaseActivity implements SIXmppReceiveMessageListener, IMManager.ThreadMessageListener {


    public String sessionId;
    public String title;
    public TitleView titleView;
    /**
     * The adapter is given this same list instance, so changes show after notifyDataSetChanged;
     * the listener callbacks change it only on the main thread.
     */
    public ArrayList<SIXmppMessage> messages = new ArrayList<SIXmppMessage>();
    /**
     * Static, so one comparator is created lazily on the first sort and shared by every instance
     * of this screen.
     */
    public static MessageComparator messageComparator;
    public ListView messageListView;
    public SysMessageAdapter adapter;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, the
     * main thread, so refreshView runs where the views live.
     */
    public SysMessageHandler handler = new SysMessageHandler();
    public ChatMessageType conversation;

    public IMSysMessageListActivity() {
        messageListView = null;
        sessionId = "";
        title = "";
    }

    /**
     * 收到刷新消息时刷新列表
     */
    @SuppressLint("HandlerLeak")
    public class SysMessageHandler extends Handler {
        public SysMessageHandler() {
            super();
        }

        @Override
        public void handleMessage(Message msg) {
            // 300 is the refresh code sent by onThreadCleared and receiveMessage; a null list view
            // means onCreate has not set up the views yet, so nothing is drawn.
            if (msg.what == 300) {
                if (messageListView != null) {
                    refreshView();
                }
            }
        }
    }

    @Override
    public void onThreadCleared(String cardid) {
        if (cardid.equals(sessionId)) {
            // The list is cleared and redrawn on the main thread, where the adapter reads it.
            runOnUiThread(new Runnable() {
                public void run() {
                    messages.clear();
                }
            });
            // The clear runs first either way: at once when called on the main thread, or queued
            // on the main queue ahead of this message when called from another thread.
            handler.sendEmptyMessage(300);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles request 1001: the returned intent names the message by msgId and the action by
        // operateType. Any exception in the block is caught and discarded.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String msgId = data.getStringExtra("msgId");
                    SysMessageAdapter.ViewHolder view = adapter.viewHolders.get(msgId);
                    for (int i = 0; i < messages.size(); i++) {
                        SIXmppMessage msg = messages.get(i);
                        if (msgId.equals(msg.id)) {
                            // Every list entry with that id gets its text replaced by the stored
                            // copy fetched under thread id "901".
                            String content = IMManager.getInstance().getMessageById("901", msgId).textContent;
                            msg.textContent = content;
                        }
                    }

                    // operateType "1" shows the audit_pass label and "2" the audit_refuse label,
                    // on a transparent background (color 0); any other value leaves the row's
                    // label as it was.
                    if ("1".equals(data.getStringExtra("operateType"))) {
                        view.statusText.setVisibility(View.VISIBLE);
                        view.statusText.setBackgroundColor(0);
                        view.statusText.setText(R.string.audit_pass);

                    } else if ("2".equals(data.getStringExtra("operateType"))) {
                        view.statusText.setVisibility(View.VISIBLE);
                        view.statusText.setBackgroundColor(0);
                        view.statusText.setText(R.string.audit_refuse);

                    }
                } catch (Exception e) {
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.common_title_TV_left) {
            closeWithAnimation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();

        // The session id comes from the "data" extra and is normalized before use as a thread key;
        // getExtras must not return null here.
        sessionId = bundle.getString("data");
        sessionId = ChatMessageHelper.normalizeId(sessionId);


        String entrance = null;
        if (bundle.containsKey("entrance")) {
            entrance = bundle.getString("entrance");
        }

        String usercardId = null;
        if (bundle.containsKey("key_contactinfo_name")) {
            usercardId = bundle
                    .getString("key_contactinfo_name");
        }

        // Reuses the conversation IMManager already holds; otherwise creates a P2P one with the
        // still empty title and registers it under the session id.
        if (IMManager.getInstance().getThreadMap().containsKey(sessionId)) {
            conversation = IMManager.getInstance().getThreadMap().get(sessionId);
        } else {
            conversation = new ChatMessageType(sessionId, title, new ArrayList<>(),
                    ChatMessageType.ChatKind.P2P);
            IMManager.getInstance().addThread(sessionId, conversation);

        }

        if (conversation == null) {
            conversation = new ChatMessageType(sessionId, title, new ArrayList<>(),
                    ChatMessageType.ChatKind.P2P);
            IMManager.getInstance().addThread(sessionId, conversation);
        } else {
            title = conversation.getName();
        }

        // An empty name, or a name equal to the session id, falls back to the messageCenter_4
        // string as title.
        if (StringUtils3.isEmpty(conversation.getName())
                || sessionId.equals(conversation.getName())) {
            title = getString(R.string.messageCenter_4);
        }

        setContentView(R.layout.app_im_sys_message);


        messageListView = findViewById(R.id.im_sys_message__list);
        loadMessages();

        titleView = findViewById(R.id.title);
        titleView.setTitle(title);


        // Listeners are registered only after the list and adapter exist, since their callbacks
        // lead to refreshView.
        ChatCleaner.getInstance().getConnection().addReceivedMessageListener(this);

        IMManager.getInstance().addThreadListener(this);

    }

    @Override
    public void onDestroy() {
        ChatNotifier.getInstance().cancelNotification(conversation);
        ChatCleaner.getInstance().getConnection().removeReceivedMessageListener(this);
        IMManager.getInstance().removeThreadListener(this);
        super.onDestroy();
        messages.clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageDeleted(String thread, String msgId) {

    }

    @Override
    public void onPause() {
        ChatNotifier.getInstance().leaveSession(sessionId);
        super.onPause();
    }

    @Override
    public void onResume() {
        // While visible, the notifier treats this session as entered, its pending notification is
        // cancelled and its messages are marked read.
        ChatNotifier.getInstance().enterSession(sessionId);
        ChatNotifier.getInstance().cancelNotification(conversation);
        ChatNotifier.getInstance().markAsRead(conversation);
        super.onResume();
    }

    @Override
    public void viewMessage(String chatkind, ArrayList<SIXmppMessage> msg) {

    }


    public final void closeWithAnimation() {
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    /**
     * Loads every stored message at once: the limit count is the session's message count, starting
     * at 0 in "desc" order, so 25 stored messages give rows 0 to 24. The view then scrolls to the
     * first row.
     */
    public final void loadMessages() {
        int limit_start = 0;
        int limit_count = IMManager.getInstance().getMsgCount(sessionId);
        String order = "desc";

        messages.addAll(IMManager.getInstance().getMessagesByLimit(sessionId, limit_start, limit_count, order));

        adapter = new SysMessageAdapter(this, messages);
        messageListView.setAdapter(adapter);
        messageListView.smoothScrollToPosition(0);
    }

    @Override
    public void receiveMessage(String chatkind, SIXmppMessage msg) {
        // Null input is ignored, and so are messages for any other session.
        if (msg == null || chatkind == null) {
            return;
        }

        if (!chatkind.equals(sessionId)) {
            return;
        }

        ChatNotifier.getInstance().cancelNotification(conversation);

        // New messages are appended at the end, on the main thread where the adapter reads the
        // list. refreshView re-sorts before drawing, so the order is restored.
        runOnUiThread(new Runnable() {
            public void run() {
                messages.add(msg);
            }
        });

        handler.sendEmptyMessage(300);
    }

    public final void sortMessages() {
        try {
            if (messageComparator == null) {
                messageComparator = new MessageComparator();
            }

            // A failing sort is logged and swallowed, leaving the list in its current order while
            // the refresh goes ahead.
            Collections.sort(messages, messageComparator);

        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
    }

    public final void refreshView() {

        if (messages != null) {
            sortMessages();
            messageListView.requestLayout();
            adapter.notifyDataSetChanged();
        }
    }
}
