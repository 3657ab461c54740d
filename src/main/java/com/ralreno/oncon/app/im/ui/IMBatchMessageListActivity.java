/*
 * Shows and drives a batch message thread whose id is a comma-separated list of recipient ids,
 * with a message list, an input bar and a multi-select bar for forwarding and deleting. Picked
 * images, videos, files, music, snaps and locations come back through onActivityResult and are
 * sent through OnconIMCore with the BATCH thread type. Camera and gallery picks first go through a
 * filter or speak-image screen, whose result returns here under another request code. The messages
 * ArrayList is one instance shared by the input bar, the list view and the adapter, so appending
 * to it and posting to UiHandler redraws the list. Send-status callbacks and time-zone broadcasts
 * are registered in onCreate and removed in onDestroy.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageFilterActivity;
import com.ralreno.oncon.activity.SpeakImageActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppSendMessageListener;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.core.OnconIMCore;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.ThumbnailUtils;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;
import com.ralreno.oncon.app.im.ui.common.IMMessageInputBar;
import com.ralreno.oncon.app.im.ui.common.IMMessageListView;
import com.ralreno.oncon.widget.TitleView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ChatCleaner;
import unnamed.IMManager;
import unnamed.FriendCircleData;
import unnamed.AppConfig;
import unnamed.CallLauncher;
import unnamed.ChatMessageHelper;
import unnamed.ContactNameResolver;
import unnamed.StringUtils3;
import unnamed.SipManager;
import unnamed.InputBarTouchListener;
import unnamed.ChatMessageType;
import unnamed.ImageUtil;
import unnamed.FriendCircleSender;
import unnamed.DialogHelper;
import unnamed.PhotoPathUtil;
import unnamed.PickedMedia;
import unnamed.MessageItemView;
import unnamed.DialogCallback;
import unnamed.ChatMessageAdapter;

public class IMBatchMessageListActivity extends BaseActivity implements
        SIXmppSendMessageListener, MessageItemView.OnMultiSelectListener {
    /**
     * True while the multi-select bar replaces the input bar. onMultiSelect sets it; the back key
     * and the delete confirmation clear it.
     */
    public boolean batchMode;
    /**
     * Comma-separated recipient ids read from the "data" extra in onCreate. The same value keys
     * the thread lookup and the drafts, and goes to every send call.
     */
    public String threadId;
    public ChatMessageType threadInfo;
    public ContactNameResolver contactHelper;
    public String displayName;
    public CallLauncher sipController;
    public IMMessageInputBar inputBar;
    public IMMessageListView messageListView;
    public View contentLayout;
    public ChatMessageType.ChatKind threadType;
    /**
     * The same list instance is handed to the input bar, the list view and the adapter, so an
     * append is visible to all three.
     */
    public ArrayList<SIXmppMessage> messages;
    public IMBatchMessageListActivity.UiHandler handler;
    public ChatMessageAdapter adapter;
    public TitleView titleView;
    public LinearLayout copyMoreLayout;
    /**
     * Posts a refresh when the time zone changes, so the times shown are redrawn.
     */
    public BroadcastReceiver timeZoneReceiver;

    public IMBatchMessageListActivity() {
        batchMode = false;
        threadId = "";
        messages = new ArrayList();
        this.displayName = "";
        this.timeZoneReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("android.intent.action.TIMEZONE_CHANGED".equals(action)) {
                    IMBatchMessageListActivity.this.handler.sendEmptyMessage(300);
                }

            }
        };
        // Created without a Looper argument, so it is bound to the thread that constructs the
        // activity, which is the main thread. Messages 300 and 301 both refresh the list.
        this.handler = new IMBatchMessageListActivity.UiHandler();
    }

    public void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; only that result runs the pick-and-send branches. Codes 1 and
        // 2 resolve an image path and then start ImageFilterActivity with request 3, and 1001 and
        // 1002 start SpeakImageActivity with request 10000, so those images are sent only when the
        // second screen returns.
        if (resultCode == -1) {
            String path = null;
            if ((requestCode == 2 || requestCode == 1002) && intent != null) {
                if (Build.VERSION.SDK_INT >= 19) {
                    path = ImageUtil.getImagePath(this, intent.getData());
                } else {
                    Uri metaValues = intent.getData();
                    if (metaValues.toString().startsWith("file:///")) {
                        path = metaValues.toString().substring(7);
                    } else if (metaValues.toString()
                            .startsWith("content://com.alensw.PicFolder")) {
                        path = metaValues.toString().substring(43);
                    } else {
                        path = ChatMessageHelper.getPathFromUri(metaValues);
                    }

                    if (path == null) {
                        this.toastToMessage(R.string.read_photo_fail);
                        return;
                    }

                    File file = new File(path);
                    if (!file.exists()) {
                        this.toastToMessage(R.string.read_photo_fail);
                        return;
                    }

                    // On this path the picked image is written as a thumbnail to a target path,
                    // where a name ending in .png gets .jpg instead, and later steps use that
                    // copy.
                    String path1 = PhotoPathUtil.getTargetPath(path);
                    if (file.exists()) {
                        if (path1.endsWith(".png")) {
                            path1 = path1.substring(0, path1.length() - 4)
                                    + ".jpg";
                        }

                        ThumbnailUtils.createImageThumbnail(path1,
                                path, 1, false);
                        path = path1;
                    }
                }
            }

            if (requestCode == 1 || requestCode == 1001) {
                // Camera picks read a fixed photo path. The thumbnail call writes over that same
                // file, and a missing file shows a camera-failure toast and stops.
                path = PhotoPathUtil.getCameraPhotoPath();
                File file1 = new File(path);
                if (file1.exists()) {
                    ThumbnailUtils.createImageThumbnail(path, path, 1,
                            false);
                }

                if (!file1.exists()) {
                    this.toastToMessage(
                            this.getString(R.string.camera) + this.getString(R.string.fail));
                    return;
                }
            }

            List friendList;
            int index;
            // Media come from FriendCircleSender's static selection. A video gets a thumbnail made
            // if none exists and is sent as a video message; anything else goes as an image
            // message with its original flag. Both static selections are then cleared, so the next
            // pick starts empty.
            if (20010 == requestCode) {
                friendList = FriendCircleSender.getSelectedList();
                if (friendList != null && friendList.size() > 0) {
                    for (index = 0; index < friendList.size(); ++index) {
                        FriendCircleData media = (FriendCircleData) friendList
                                .get(index);
                        if (media != null) {
                            if (media.isVideo()) {
                                if (!(new File(media.thumbPath)).exists()) {
                                    ImageUtil.createVideoThumbnail(media.videoPath, media.thumbPath);
                                }

                                OnconIMCore.getInstance().sendVideoMessage(
                                        this.threadId, media.thumbPath, media.videoPath,
                                        SIXmppThreadInfo.Type.BATCH);
                            } else {
                                OnconIMCore.getInstance().sendImageMessage(
                                        this.threadId, media.imagePath, media.original,
                                        SIXmppThreadInfo.Type.BATCH);
                            }
                        }
                    }

                    PickedMedia.items.clear();
                    FriendCircleSender.selectedItems.clear();
                }
            }

            Bundle bundle;
            // Result of the filter screen started below for codes 1 and 2. The filtered image
            // comes back in the "imagepath" extra and is sent with the original flag false.
            if (requestCode == 3) {
                if (resultCode == -1) {
                    OnconIMCore.getInstance().sendImageMessage(this.threadId,
                            intent.getStringExtra("imagepath"), false,
                            SIXmppThreadInfo.Type.BATCH);
                }
            } else if (requestCode == 10000) {
                if (intent != null) {
                    bundle = intent.getExtras();
                    String imagePath = bundle.getString("imagepath");
                    String recordPath = bundle.getString("audiopath");
                    // The picture and the recorded audio from the speak-image screen go out
                    // together as one talk-picture message.
                    OnconIMCore.getInstance().sendTalkPicMessage(this.threadId, imagePath, recordPath, SIXmppThreadInfo.Type.BATCH);
                }
            } else if (requestCode == 10010) {
                if (intent != null) {
                    bundle = intent.getExtras();
                    String imagePath = bundle.getString("imagepath");
                    int snapTime = bundle.getInt("snapTime");
                    if (imagePath != null) {
                        OnconIMCore.getInstance().sendSnapPicMessage(this.threadId, imagePath, snapTime, SIXmppThreadInfo.Type.BATCH);
                    }
                }
            } else if (requestCode == 10100) {
                if (intent != null) {
                    bundle = intent.getExtras();
                    int secondtime = bundle.getInt("secondtime");
                    int position = bundle.getInt("position");
                    // The message is looked up in the adapter at the returned position. Only a
                    // received message gets the new snapTime, which is saved through IMDataDB
                    // before the list refreshes.
                    SIXmppMessage updataMessage = (SIXmppMessage) this.adapter.getItem(position);
                    if (updataMessage.sourceType.ordinal() == com.ralreno.oncon.api.SIXmppMessage.SourceType.RECEIVE_MESSAGE.ordinal()) {
                        updataMessage.snapTime = secondtime;
                        IMDataDB.getInstance().updateMessage(this.threadId, updataMessage);
                        this.handler.sendEmptyMessage(300);
                    }
                }
            } else if (10020 == requestCode) {
                // Same selection as above, but every item, video or image, is sent as a file
                // message by its path.
                friendList = FriendCircleSender.getSelectedList();
                if (friendList != null && friendList.size() > 0) {
                    for (index = 0; index < friendList.size(); ++index) {
                        FriendCircleData media = (FriendCircleData) friendList.get(index);
                        if (media != null) {
                            if (media.isVideo()) {
                                OnconIMCore.getInstance().sendFileMessage(
                                        this.threadId,
                                        media.videoPath,
                                        SIXmppThreadInfo.Type.BATCH);
                            } else {
                                OnconIMCore.getInstance().sendFileMessage(
                                        this.threadId,
                                        media.imagePath,
                                        SIXmppThreadInfo.Type.BATCH);
                            }
                        }
                    }

                    PickedMedia.items.clear();
                    FriendCircleSender.selectedItems.clear();
                }
            } else if (10090 == requestCode) {
                if (intent != null) {
                    bundle = intent.getExtras();
                    String songId = bundle.getString("songId");
                    String songName = bundle.getString("songName");
                    String singerName = bundle.getString("singer");
                    String songPath = bundle.getString("songPath");
                    String bigImagePath = bundle.getString("bigImgPath");
                    String smallImagePath = bundle.getString("smallImgPath");
                    // A result without a song id sends nothing.
                    if (StringUtils3.isEmpty(songId)) {
                        return;
                    }

                    OnconIMCore.getInstance().sendMusicMessage(this.threadId,
                            songId, songName, singerName, songPath,
                            bigImagePath, smallImagePath,
                            SIXmppThreadInfo.Type.BATCH);
                }
            }

            // Second stage for images: codes 1 and 2 open the filter screen only when a path was
            // resolved and threadId is non-empty. Codes 1001 and 1002 open the speak-image screen
            // with the path as it stands.
            if (requestCode == 1 || requestCode == 2) {
                if (path != null && this.threadId != null
                        && !this.threadId.equals("")) {
                    Intent filterIntent = new Intent(this,
                            ImageFilterActivity.class);
                    filterIntent.putExtra("image_path", path);
                    filterIntent.putExtra("data", this.threadId);
                    this.startActivityForResult(filterIntent, 3);
                }
            } else if (requestCode == 1001 || requestCode == 1002) {
                Intent speakIntent = new Intent(this, SpeakImageActivity.class);
                speakIntent.putExtra("filePath", path);
                speakIntent.putExtra("oncon_id", this.threadId);
                speakIntent.putExtra("type", "0");
                this.startActivityForResult(speakIntent, 10000);
            }
        }

        // Checked outside the RESULT_OK block because the location screen reports with its own
        // result code. The location is sent with a fixed coordinate-type tag.
        if (requestCode == 10086 && resultCode == 10087) {
            String longitude = intent.getStringExtra("longitude");
            String latitude = intent.getStringExtra("latitude");
            String address = intent.getStringExtra("addr");
            OnconIMCore.getInstance().sendLocMessage(this.threadId, "bd09ll",
                    longitude, latitude, address, SIXmppThreadInfo.Type.BATCH);
        }

    }

    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.common_title_TV_left) {
            this.exitActivity();
        } else if (viewId == R.id.common_title_TV_right) {
            Intent settingIntent = new Intent(this,
                    IMBatchSettingActivity.class);
            settingIntent.putExtra("onconid", this.threadId);
            this.startActivity(settingIntent);
        } else if (viewId == R.id.txt_forward) {
            // Forwarding needs at least one selection. When the adapter reports a special message,
            // a confirm dialog comes first; either way ContactMsgCenterActivity2 receives the
            // selected map, cast to Serializable, under request 11223.
            if (this.adapter.getSelectedMap().size() > 0) {
                if (this.adapter.hasSpecialMessage()) {
                    DialogHelper.showConfirmDialog(this, R.string.special_msg_tip, R.string.dialog_bak,
                            R.string.ok, false, new DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    Intent intent = new Intent(
                                            IMBatchMessageListActivity.this,
                                            ContactMsgCenterActivity2.class);
                                    intent.putExtra("launch", 25);
                                    intent.putExtra("SelectDataMap",
                                            (Serializable) IMBatchMessageListActivity
                                                    .this.adapter.getSelectedMap());
                                    intent.putExtra("fromWhere", AppConfig.FROM_BATCH_MESSAGE_LIST);
                                    IMBatchMessageListActivity.this.startActivityForResult(intent, 11223);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                } else {
                    Intent forwardIntent = new Intent(this, ContactMsgCenterActivity2.class);
                    forwardIntent.putExtra("launch", 25);
                    forwardIntent.putExtra("SelectDataMap",
                            (Serializable) this.adapter.getSelectedMap());
                    forwardIntent.putExtra("fromWhere", AppConfig.FROM_BATCH_MESSAGE_LIST);
                    this.startActivityForResult(forwardIntent, 11223);
                }
            } else {
                Toast.makeText(this,
                        this.getString(R.string.select_one_above), 0).show();
            }
        } else if (viewId == R.id.tex_del) {
            DialogHelper.showConfirmDialog(this, R.string.del_more_tip, R.string.dialog_bak, R.string.ok, false, new DialogCallback() {
                @Override
                public void onConfirm() {
                    // Each selected key is deleted as its own task on a five-thread pool. The UI
                    // leaves multi-select mode at once, without waiting for the deletes to finish.
                    Iterator iterator = IMBatchMessageListActivity.this.adapter.getSelectedMap().entrySet().iterator();
                    ExecutorService pool = Executors.newFixedThreadPool(5);

                    while (iterator.hasNext()) {
                        final Map.Entry entry = (Map.Entry) iterator.next();
                        pool.execute(() -> {
                            try {
                                IMManager.getInstance().deleteMessage(IMBatchMessageListActivity.this.threadId,
                                        (String) entry.getKey());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    IMBatchMessageListActivity.this.inputBar.
                            setVisibility(View.VISIBLE);
                    IMBatchMessageListActivity.this.copyMoreLayout
                            .setVisibility(
                                    View.GONE);
                    IMBatchMessageListActivity.this.batchMode = false;

                    IMBatchMessageListActivity.this.adapter.
                            setMultiSelectMode(IMBatchMessageListActivity.this.batchMode, -1);
                }

                @Override
                public void onCancel() {
                }
            });
        }

    }

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.threadType = ChatMessageType.ChatKind.BATCH;
        IMManager manager = IMManager.getInstance();
        this.contactHelper = manager.getContactManager();
        this.sipController = new CallLauncher(this);
        Intent intent = this.getIntent();
        this.threadId = intent.getStringExtra("data");
        this.threadInfo = manager.getThreadMap().get(this.threadId);
        if (this.getIntent().hasExtra("entrance")) {
            this.getIntent().getStringExtra("entrance");
        }

        // Builds the title from each id in threadId: "a,b" gives the two display names joined by
        // one comma, with no comma before the first.
        StringBuffer displayNameBuf = new StringBuffer();
        String[] onData = this.threadId.split(",");
        int count = 0;
        String[] ids = onData;
        int idCount = onData.length;

        for (int index = 0; index < idCount; ++index) {
            String data = ids[index];
            if (count > 0) {
                displayNameBuf.append(",");
            }

            displayNameBuf.append(this.contactHelper.getDisplayName(data));
            ++count;
        }

        this.displayName = displayNameBuf.toString();
        // A thread that IMManager does not know yet is created with an empty message list and
        // registered, so later lookups by threadId find it.
        if (this.threadInfo == null) {
            this.threadInfo = new ChatMessageType(this.threadId,
                    this.displayName, new ArrayList(), this.threadType);
            manager.addThread(this.threadId, this.threadInfo);
        }

        this.setContentView(R.layout.app_im_message);
        this.contentLayout = this.findViewById(R.id.contentLayout);
        this.inputBar = this
                .findViewById(R.id.im_message__input_layout);
        this.copyMoreLayout = this.findViewById(R.id.copymorelayout);
        TextView txt_forward = this.findViewById(R.id.txt_forward);
        TextView txt_del = this.findViewById(R.id.tex_del);
        // The input bar receives the content layout, the call launcher and the shared messages
        // list, then the list view is attached to it before initMessageList wires the adapter.
        this.inputBar.setContentView(this.contentLayout);
        this.inputBar.setSIPController(this.sipController);
        this.inputBar.init(this.threadType, this.threadId, this.displayName,
                this.messages, false);
        this.messageListView = this.findViewById(R.id.im_message__list);
        this.inputBar.setListView(this.messageListView);
        this.initMessageList();
        this.titleView = this.findViewById(R.id.title);
        this.titleView.setTitle(this.displayName);
        // Registers for send-status callbacks (statusChanged) and for time-zone changes; onDestroy
        // removes both.
        ChatCleaner.getInstance().getMessageManager().addSendMessageListener(this);
        this.registerTimeZoneReceiver();
    }

    public void onDestroy() {
        ChatCleaner.getInstance().getMessageManager().removeSendMessageListener(this);
        this.messageListView.release();
        super.onDestroy();
        if (this.timeZoneReceiver != null) {
            this.unregisterReceiver(this.timeZoneReceiver);
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves multi-select mode, then lets the input bar
        // close its own panels, and only then exits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.inputBar.getVisibility() == View.GONE
                    && this.copyMoreLayout.getVisibility() == View.VISIBLE) {
                this.inputBar.setVisibility(View.VISIBLE);
                this.copyMoreLayout.setVisibility(View.GONE);
                this.batchMode = false;
                this.adapter.setMultiSelectMode(this.batchMode, -1);
                // Leaving multi-select with the back key also drops the selections.
                this.adapter.getSelectedMap().clear();
            } else if (!this.inputBar.handleBack()) {
                this.exitActivity();
            }

            // Back is consumed in every branch; the activity closes through exitActivity, which
            // sets the slide-out animation.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onPause() {
        // The input text is saved as a draft keyed by threadId. onResume restores it and puts the
        // cursor at its end.
        SipManager.getInstance()
                .saveDraft(this.threadId, this.inputBar.getText());
        this.inputBar.pause();
        super.onPause();
    }

    public void onResume() {
        this.inputBar.setText(SipManager.getInstance()
                .getDraft(this.threadId));
        IMMessageInputBar inputBar = this.inputBar;
        inputBar.setTextSelection(inputBar.getText().length());
        this.inputBar.resume();
        super.onResume();
    }

    public void exitActivity() {
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        this.finish();
    }

    public void initMessageList() {
        if (this.threadId != null) {
            this.messageListView.setThread(this.threadId, this.messages);
            this.adapter = new ChatMessageAdapter(this, this.sipController, this.threadId, this.displayName, this.messages, this.threadType);
            this.messageListView.setAdapter(this.adapter);
            // Touches on the list go to an InputBarTouchListener built around the input bar.
            this.messageListView.setOnTouchListener(new InputBarTouchListener(
                    this.inputBar));
        }

    }

    public void addMessage(SIXmppMessage message) {
        // Stores the message in IMManager and in the shared list, then posts 301 so the refresh
        // runs on the handler's thread.
        IMManager.getInstance().addMessage(this.threadId, message);
        this.messages.add(message);
        this.handler.obtainMessage(301, message).sendToTarget();
    }

    public void registerTimeZoneReceiver() {
        IntentFilter timeFilter = new IntentFilter();
        timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
        this.registerReceiver(this.timeZoneReceiver, timeFilter);
    }

    public void statusChanged(ArrayList<SIXmppMessage> message) {
    }

    public void statusChanged(SIXmppMessage message) {
        try {
            boolean found = false;
            Iterator iterator = this.messages.iterator();

            while (iterator.hasNext()) {
                SIXmppMessage existing = (SIXmppMessage) iterator.next();
                // Messages are matched by id, ignoring case. A match always takes the new time,
                // but only a changed status triggers a refresh. Any exception in the loop or in
                // the add is caught and ignored.
                if (message.id.equalsIgnoreCase(existing.id)) {
                    found = true;
                    boolean needReloadList = false;
                    existing.time = message.time;
                    if (existing.status != message.status) {
                        existing.status = message.status;
                        needReloadList = true;
                    }

                    if (needReloadList) {
                        this.handler.sendEmptyMessage(300);
                    }
                    break;
                }
            }

            // A message sent to this batch thread that is not yet listed gets added.
            if (!found && message.to.equals(this.threadId) && message.needDB) {
                this.addMessage(message);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onMultiSelect(int position) {
        // Entered from a message item: the input bar is swapped for the forward/delete bar, and
        // the adapter enters multi-select at the touched position.
        this.inputBar.setVisibility(View.GONE);
        this.copyMoreLayout.setVisibility(View.VISIBLE);
        this.batchMode = true;
        this.adapter.setMultiSelectMode(this.batchMode, position);
    }

    /**
     * Both codes run the same full list refresh. 300 comes from status, snap-time and time-zone
     * changes, and 301 from addMessage.
     */
    public class UiHandler extends Handler {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 300:
                    IMBatchMessageListActivity.this.messageListView.refresh();
                    break;
                case 301:
                    IMBatchMessageListActivity.this.messageListView.refresh();
            }

        }
    }
}
