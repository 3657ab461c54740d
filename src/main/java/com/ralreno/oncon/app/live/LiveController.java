/*
 * Drives live video for group chats. It sends users to broadcast, viewer, playback or info screens
 * based on a live's status, runs the camera publisher that streams over RTMP, plays streams in
 * video views, and keeps one floating button in FloatManager under the tag "LIVE_CONTROLLER_TAG".
 * Server calls go through VideoLiveApi inside AsyncTask subclasses, whose onPostExecute reports to
 * an ActionCallback or LiveQueryCallback on the UI thread, usually with a toast on failure.
 * Publisher events flow through rtmpListener and encodeListener into notifyState and
 * restartOnError, which keep rtmpState current and schedule reconnects until endLive sets exiting.
 * initPublisher must run before the methods that use publisher without a null check, and
 * setCameraView reapplies the stored sizes and orientation whenever it rebuilds the publisher.
 */
package com.ralreno.oncon.app.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnAudioFrameListener;
import com.pili.pldroid.player.PLOnBufferingUpdateListener;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnVideoFrameListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.FragmentMainActivity;
import com.ralreno.oncon.activity.WebViewActivity;
import com.ralreno.oncon.activity.friendcircle.FriendCircleSendTxtActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.app.im.ui.IMGroupMessageListActivity;
import com.ralreno.oncon.app.live.activity.LiveActivity;
import com.ralreno.oncon.app.live.activity.LiveCreatorChangeNameActivity;
import com.ralreno.oncon.app.live.activity.LiveDetailActivity;
import com.ralreno.oncon.app.live.activity.LiveInfoActivity;
import com.ralreno.oncon.app.live.activity.LiveListActivity;
import com.ralreno.oncon.app.live.activity.LivePlaybackActivity;
import com.ralreno.oncon.app.live.activity.LiveShareGroupActivity;
import com.ralreno.oncon.app.live.activity.LiveShareViewerActivity;
import com.ralreno.oncon.app.live.activity.LiveViewerActivity;
import com.ralreno.oncon.app.live.widget.LiveCreatorDragFloatButton;
import com.ralreno.oncon.app.live.widget.LiveViewerDragFloatButton;
import com.ralreno.oncon.app.live.widget.LiveViewerPopView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.midezo.yasea.Constants;
import net.midezo.yasea.SrsCameraView;
import net.midezo.yasea.SrsEncodeHandler;
import net.midezo.yasea.SrsEncoder;
import net.midezo.yasea.SrsPublisher;
import net.midezo.yasea.SrsRecordHandler;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ActionCallback;
import unnamed.ActionPopup;
import unnamed.ApiResult;
import unnamed.Base64Util;
import unnamed.BaseController;
import unnamed.ChatCleaner;
import unnamed.ChatMessageHelper;
import unnamed.ClipboardUtil;
import unnamed.CommentRequest;
import unnamed.DeviceUtils;
import unnamed.FloatCallback;
import unnamed.FloatManager;
import unnamed.ILiveController;
import unnamed.IMManager;
import unnamed.LiveCommendRequest;
import unnamed.LiveControllerApi;
import unnamed.LiveInfo;
import unnamed.LiveListResponse;
import unnamed.LiveManager;
import unnamed.LiveQuery;
import unnamed.LiveQueryCallback;
import unnamed.LiveViewer;
import unnamed.ListItemBase;
import unnamed.MessageChecker;
import unnamed.MessageListCallback;
import unnamed.NetworkUtil;
import unnamed.PlayerErrorListener;
import unnamed.ResultCallback;
import unnamed.ResultListener;
import unnamed.StreamEventHandler;
import unnamed.StringPair;
import unnamed.TimeUtil;
import unnamed.VideoLiveApi;

/**
 * One controller holds the publisher, player path, RTMP state and share popup for its context, so
 * most methods assume context is an Activity whenever they cast it.
 */
public class LiveController extends BaseController implements LiveControllerApi, ILiveController {

	/**
	 * Built once when the class loads, from the external storage root plus a fixed folder name.
	 */
	public static final String recordDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PLDroidPlayer";
	public SrsPublisher publisher;
	/**
	 * Created lazily by showShareMenu and then reused, so its item listeners keep the LiveInfo
	 * passed on the first call that built it.
	 */
	public ActionPopup shareDialog;
	/**
	 * Static, so it is shared by every controller instance; it guards only the lazy creation of
	 * shareDialog.
	 */
	public static final Object lock = new Object();
	/**
	 * Set to true by endLive and reset nowhere in this class. restartPublish and restartOnError
	 * check it so no reconnect is scheduled after the broadcast ends.
	 */
	public boolean exiting = false;
	/**
	 * Holds the last value passed to setOrientation while a publisher existed, and setCameraView
	 * reapplies it to a rebuilt publisher. The default 1 equals
	 * Configuration.ORIENTATION_PORTRAIT.
	 */
	public int orientation = 1;
	// RTMP state: 1 connecting, 2 connected, 3 resumed, 4 stopped, 5 disconnected, 6 failed
	public AtomicInteger rtmpState = new AtomicInteger(5);
	/**
	 * Optional observer; notifyState forwards each state code to it after rtmpState is updated.
	 */
	public StateListener stateListener;
	/**
	 * URL last handed to a video view by startPlay. Together with isPlaying it stops a repeat call
	 * from restarting the same stream.
	 */
	public String playPath;
	/**
	 * Overlays that startPlay makes visible before loading a new path; a null view is skipped.
	 */
	public View coverView, bufferingView;
	/**
	 * Created on first use in restartPublish, on the looper of the calling thread. restartOnError
	 * calls it from the UI thread.
	 */
	public Handler handler;
	/**
	 * The pending delayed reconnect; restartPublish removes it before posting a new one, so at
	 * most one reconnect waits at a time.
	 */
	public Runnable restartTask;
	/**
	 * Set by initPublisher and applyDefinition, and copied into each publisher that setCameraView
	 * creates.
	 */
	public int previewWidth, previewHeight, outputWidth, outputHeight;

	public LiveController(Context context) {
		super(context);
	}

    @Override
    public void openLiveGuide() {
        openWebView();
    }

    @Override
    public void fetchHistory(String groupId, LiveQueryCallback callback) {
        // Runs HistoryTask for the group; the callback gets the filled LiveListResponse even when
        // the request fails.
        new HistoryTask(callback).execute(groupId);
    }

    /**
     * Checks run in this order: a running LiveActivity is brought back; an open viewer screen is
     * reopened; an existing float button is resolved by its kind; otherwise the locally stored
     * room for the group decides. With no stored room the user's right to broadcast is checked,
     * the creator goes to LiveActivity, and anyone else goes to the viewer.
     */
    @Override
    public void enterGroupLive(Activity activity, LiveInfo liveInfo) {
        if (isLiveActivityShowing()) {
            resumeFloat();
            return;
        }
        if (isViewerShowing()) {
            openViewer(activity);
            return;
        }
        // At most one float lives under this tag, either a creator button or a viewer button.
        ListItemBase float1 = FloatManager.get("LIVE_CONTROLLER_TAG");
        if (float1 != null) {
            View floatView = float1.getItemView();
            if (floatView instanceof LiveCreatorDragFloatButton) {
                resumeFloat();
            } else if (floatView instanceof LiveViewerDragFloatButton) {
                ((LiveViewerDragFloatButton) floatView).getLiveData();
                // Destroys the viewer float and starts LiveViewerActivity again for that float's
                // group.
                closeFloatViewer(false);
            } else {
                // A view of any other type under the tag is simply torn down.
                destroyFloatButton();
            }
            return;
        }
        String groupId = liveInfo.groupId;
        // LiveManager keys rooms by group id, so a hit means a live is already known for this
        // group.
        LiveInfo localInfo = LiveManager.getInstance().getRoom(groupId);
        if (localInfo == null) {
            openLiveForGroup(liveInfo);
        } else {
            // Only the bound phone number is compared here, while isCreator also accepts the
            // account uuid.
            if (AccountData.getInstance().getBindphonenumber().equals(localInfo.creator)) {
                openLiveActivity(groupId);
            } else {
                openViewer(activity);
            }
        }
    }

    /**
     * Does nothing unless the activity has a topLayout containing the viewer pop view; in that
     * case only the pop view's player is stopped.
     */
    @Override
    public void stopPopViewPlayer(Activity activity) {
        View topLayout = activity.findViewById(R.id.topLayout);
        if (topLayout == null) {
            return;
        }
        View popView = topLayout.findViewById(R.id.app_live_viewer_pop_view);
        if (popView == null) {
            return;
        }
        stopPlayer(((LiveViewerPopView) popView).videoView);
    }

    /**
     * True when the creator field matches either the bound phone number or the account uuid.
     */
    @Override
    public boolean isCreator(LiveInfo liveInfo) {
        return AccountData.getInstance().getBindphonenumber().equals(liveInfo.creator) || AccountData.getInstance().getOnconUuid().equals(liveInfo.creator);
    }

    /**
     * While a broadcast or viewer screen is active, only the same liveId is resumed and any other
     * id gets a toast. Otherwise the live is fetched and routed by status: "1" opens a viewer, "0"
     * opens playback, "2" reports deletion, and anything else reports an invalid live.
     */
    @Override
    public void openLive(String liveId) {
        if (isLiveActivityShowing()) {
            ListItemBase float1 = FloatManager.get("LIVE_CONTROLLER_TAG");
            // Assumes the float under the tag is a creator button whenever LiveActivity is
            // showing; any other view type would fail this cast.
            if (float1 != null && liveId.equals(((LiveCreatorDragFloatButton) float1.getItemView()).getLiveData().liveId)) {
                resumeFloat();
            } else {
                showToast(R.string.app_live_state_ing);
            }
        } else if (isViewerShowing()) {
            ListItemBase float1 = FloatManager.get("LIVE_CONTROLLER_TAG");
            if (float1 != null && liveId.equals(((LiveViewerDragFloatButton) float1.getItemView()).getLiveData().liveId)) {
                closeFloatViewer(false);
            } else {
                showToast(R.string.app_live_view_ing);
            }
        } else {
            // Only liveId is set here; the callback then reads status and groupId from this same
            // object after the fetch.
            final LiveInfo liveInfo = new LiveInfo();
            liveInfo.liveId = liveId;
            showProgressDialog(R.string.wait, true);
            loadLiveInfo(liveInfo, new ActionCallback() {
                @Override
                public void onResult(boolean isOk) {
                    LiveController.this.hideProgressDialog();
                    if (!isOk) {
                        return;
                    }
                    // Status "1" is treated as ongoing. Without local group info the share viewer
                    // receives the whole LiveInfo; with it, the group viewer receives only the
                    // group id.
                    if ("1".equals(liveInfo.status)) {
                        String groupId = liveInfo.groupId;
                        if (IMManager.getInstance().getGroupInfo(groupId) == null) {
                            Intent intent = new Intent(context, LiveShareViewerActivity.class);
                            intent.putExtra("liveData", liveInfo);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, LiveViewerActivity.class);
                            intent.putExtra("groupId", liveInfo.groupId);
                            context.startActivity(intent);
                        }
                    } else if ("0".equals(liveInfo.status)) {
                        String groupId = liveInfo.groupId;
                        if (IMManager.getInstance().getGroupInfo(groupId) == null) {
                            LiveController.this.showToast(R.string.app_live_ended);
                        } else {
                            Intent intent = new Intent(context, LivePlaybackActivity.class);
                            intent.putExtra("liveData", liveInfo);
                            context.startActivity(intent);
                        }
                    } else if ("2".equals(liveInfo.status)) {
                        LiveController.this.showToast(R.string.app_live_state_deleted);
                    } else {
                        LiveController.this.showToast(R.string.app_live_state_invalid);
                    }
                }
            });
        }
    }

    /**
     * Because loadLiveInfo fetches without error toasts, a failed request only hides the dialog
     * and shows nothing. A fetched live with status "0" or "1" opens LiveInfoActivity, "2" gets
     * the deleted toast, and anything else gets the invalid toast.
     */
    @Override
    public void openLiveInfo(String liveId) {
        final LiveInfo liveInfo = new LiveInfo();
        liveInfo.liveId = liveId;
        showProgressDialog(R.string.wait, true);
        loadLiveInfo(liveInfo, new ActionCallback() {
            @Override
            public void onResult(boolean isOk) {
                LiveController.this.hideProgressDialog();
                if (isOk) {
                    if (isLiveValid(liveInfo)) {
                        Intent intent = new Intent(context, LiveInfoActivity.class);
                        intent.putExtra("liveData", liveInfo);
                        context.startActivity(intent);
                    } else {
                        if ("2".equals(liveInfo.status)) {
                            LiveController.this.showToast(R.string.app_live_state_deleted);
                        } else {
                            LiveController.this.showToast(R.string.app_live_state_invalid);
                        }
                    }
                }
            }
        });
    }

    /**
     * Same routing as openLiveInfo, except that a valid live opens the playback screen.
     */
    @Override
    public void openLivePlayback(String liveId) {
        final LiveInfo liveInfo = new LiveInfo();
        liveInfo.liveId = liveId;
        showProgressDialog(R.string.wait, true);
        loadLiveInfo(liveInfo, new ActionCallback() {
            @Override
            public void onResult(boolean isOk) {
                LiveController.this.hideProgressDialog();
                if (isOk) {
                    if (isLiveValid(liveInfo)) {
                        openPlayback(context, liveInfo);
                    } else {
                        if ("2".equals(liveInfo.status)) {
                            LiveController.this.showToast(R.string.app_live_state_deleted);
                        } else {
                            LiveController.this.showToast(R.string.app_live_state_invalid);
                        }
                    }
                }
            }
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
     */
    @Override
    public void openLiveList(String groupId) {
        Intent intent = new Intent(context, LiveListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void doPause() {

    }

    @Override
    public void prepareFloat() {

    }

    @Override
    public void fetchShareDetail(String groupId, final LiveQueryCallback callback) {
        new ShareDetailTask(callback).execute(groupId);
    }

    public void openWebView() {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", AppConfig.LIVE_HELP_URL);
        context.startActivity(intent);
    }

    /**
     * Retry calls fetchLiveInfo again with the same arguments, including the same callback, so
     * that callback can be told false and later true for one user action. Cancel only closes the
     * dialog.
     */
    public final void showFetchRetryDialog(final LiveInfo liveInfo, final boolean needRight, final ActionCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.app_live_get_info_fail)
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        fetchLiveInfo(liveInfo, needRight, callback);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Statuses "1" and "0" count as valid; null input, "2" and any other value are invalid.
     */
    public final boolean isLiveValid(LiveInfo liveData) {
        if (liveData == null) {
            return false;
        }
        return "1".equals(liveData.status) || "0".equals(liveData.status);
    }

    /**
     * No progress dialog, no retry prompt and no error toast; the caller learns the outcome only
     * through the callback.
     */
    @Override
    public void loadLiveInfo(final LiveInfo liveInfo, ActionCallback callback) {
        fetchLiveInfo(liveInfo, false, callback);
    }

    /**
     * The cast to RelativeLayout matches showViewerPopView, which adds the pop view only to a
     * RelativeLayout topLayout.
     */
    @Override
    public void removeViewerPopView(Activity activity) {
        View topLayout = activity.findViewById(R.id.topLayout);
        if (topLayout == null) {
            return;
        }
        View popView = topLayout.findViewById(R.id.app_live_viewer_pop_view);
        if (popView == null) {
            return;
        }
        ((LiveViewerPopView) popView).hide();
        ((RelativeLayout) topLayout).removeView(popView);
    }

    /**
     * Works only inside IMGroupMessageListActivity. An existing pop view is shown again without
     * updating its live data. A new one sits just below the title bar, plus the status bar height
     * when it is translucent; for example, a 144 px title bar and a 72 px status bar give a top
     * margin of 216 px.
     */
    @Override
    public void showViewerPopView(Activity activity, LiveInfo liveInfo) {
        if (!(activity instanceof IMGroupMessageListActivity)) {
            return;
        }
        View topLayout = activity.findViewById(R.id.topLayout);
        if (topLayout != null && topLayout instanceof RelativeLayout) {
            View popView = topLayout.findViewById(R.id.app_live_viewer_pop_view);
            if (popView != null) {
                ((LiveViewerPopView) popView).show();
            } else {
                LiveViewerPopView viewerPopView = new LiveViewerPopView(activity);
                viewerPopView.setId(R.id.app_live_viewer_pop_view);
                viewerPopView.setLiveData(liveInfo);
                viewerPopView.setLiveController(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int top = activity.getResources().getDimensionPixelSize(R.dimen.title_bar_height_no_statusbar);
                if (AppConfig.TRANSLUCENT_STATUS_BAR) {
                    top += DeviceUtils.getStatusBarHeight(activity);
                }
                params.topMargin = top;
                ((RelativeLayout) topLayout).addView(viewerPopView, params);
                viewerPopView.show();
            }
        }
    }

    /**
     * With needRight set, a progress dialog is shown first, and LiveFetchTask hides it when the
     * request ends. On failure a retry dialog appears and the callback is still told false right
     * away.
     */
    public void fetchLiveInfo(final LiveInfo liveInfo, final boolean needRight, final ActionCallback callback) {
        if (needRight) {
            showProgressDialog(R.string.app_live_get_info_ing, true);
        }
        ActionCallback actionCallback = new ActionCallback() {
            @Override
            public void onResult(boolean isOk) {
                if (needRight && !isOk) {
                    showFetchRetryDialog(liveInfo, needRight, callback);
                }
                if (callback != null) {
                    callback.onResult(isOk);
                }
            }
        };
        // showError is false, so failures never toast here; the retry dialog is the only failure
        // signal.
        new LiveFetchTask(actionCallback, false).execute(liveInfo);
    }

    /**
     * A non-empty recordUrl selects the recorded-stream URL; otherwise the live URL is used.
     * Nothing happens for a null video view.
     */
    public void startPlay(PLVideoView videoView, LiveInfo liveInfo) {
        if (videoView == null) {
            return;
        }

        String realPath;
        if (TextUtils.isEmpty(liveInfo.recordUrl)) {
            realPath = liveInfo.getPlayUrl();
        } else {
            realPath = liveInfo.getRecordPlayUrl();
        }

        Log.info("LiveController:startPlay:path:" + realPath);

        // Restarts only when the path changed or the view stopped playing. For example, a second
        // call with the same URL while it plays leaves the stream alone.
        if (!realPath.equals(playPath) || !videoView.isPlaying()) {
            if (coverView != null) {
                coverView.setVisibility(View.VISIBLE);
            }
            if (bufferingView != null) {
                bufferingView.setVisibility(View.VISIBLE);
            }
            videoView.setVideoPath(realPath);
            playPath = realPath;
            videoView.start();
        }
    }

    /**
     * Static so float callbacks can use it without an instance; any failure while stopping is
     * logged and swallowed.
     */
    public static void stopPlayer(PLVideoView videoView) {
        if (videoView == null) {
            return;
        }
        try {
            videoView.stopPlayback();
        } catch (Throwable e) {
            Log.exception(e);
        }
    }

    /**
     * The cast requires context to be an Activity. Both share targets first shrink the broadcast
     * into the creator float, which also sends the task to the back, and then open the share
     * screen. Copying puts the share URL on the clipboard and shows a toast.
     */
    public void showShareMenu(final LiveInfo liveInfo) {
        if (shareDialog == null) {
            // Double-checked creation: the second null test inside the lock stops two threads from
            // both building the popup.
            synchronized (lock) {
                if (shareDialog == null) {
                    shareDialog = new ActionPopup((Activity) context);
                    shareDialog.setTitle(R.string.app_live_share);
                    shareDialog.addItem(R.string.app_live_share_to_circle, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCreatorFloatButton(liveInfo);
                            shareToCircle(liveInfo);
                            shareDialog.dismiss();
                        }
                    }, false);
                    shareDialog.addItem(R.string.app_live_share_to_group, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCreatorFloatButton(liveInfo);
                            openShareGroup(liveInfo);
                            shareDialog.dismiss();
                        }
                    }, false);
                    shareDialog.addItem(R.string.app_live_share_to_copy_url, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardUtil.copy(context, liveInfo.getShareUrl());
                            shareDialog.dismiss();
                            showToast(R.string.app_live_share_to_copy_url_ed);
                        }
                    }, false);
                }
            }
        }
        // Anchored at the bottom centre of topLayout, and skipped while it is already open so it
        // is not shown twice.
        if (!shareDialog.isShowing()) {
            Activity activity = (Activity) context;
            shareDialog.showAtLocation(activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Each button kind releases its own resources first. The finally block removes the float from
     * FloatManager even if the lookup or the release throws.
     */
    public static void destroyFloatButton() {
        try {
            ListItemBase float1 = FloatManager.get("LIVE_CONTROLLER_TAG");
            if (float1 == null) {
                return;
            }
            View itemView = float1.getItemView();
            if (itemView instanceof LiveViewerDragFloatButton) {
                LiveViewerDragFloatButton viewerDragFloatButton = (LiveViewerDragFloatButton) itemView;
                viewerDragFloatButton.release();
            } else if (itemView instanceof LiveCreatorDragFloatButton) {
                LiveCreatorDragFloatButton creatorDragFloatButton = (LiveCreatorDragFloatButton) itemView;
                creatorDragFloatButton.release();
            }
        } catch (Throwable e) {
            Log.verbose("destroyFloat:" + e.getMessage());
        } finally {
            try {
                FloatManager.destroy("LIVE_CONTROLLER_TAG");
            } catch (Throwable e) {
                Log.exception(e);
            }
        }
    }

    /**
     * Both checks ask the application's activity registry whether an instance of that activity is
     * still alive.
     */
    public static boolean isViewerShowing() {
        return MyApplication.getApplicationInstance().appConfig.findActivity(LiveViewerActivity.class) != null;
    }

    public static boolean isLiveActivityShowing() {
        return MyApplication.getApplicationInstance().appConfig.findActivity(LiveActivity.class) != null;
    }

    public static void closeViewer() {
        MyApplication.getApplicationInstance().appConfig.finishActivity(LiveViewerActivity.class);
    }

    /**
     * The float must be a viewer button, or the cast fails. Its LiveInfo is read before
     * destroyFloatButton releases it. When remove is true the viewer activity is finished; when
     * false it is started again from the application context for the same group.
     */
    public static void closeFloatViewer(boolean remove) {
        ListItemBase float1 = FloatManager.get("LIVE_CONTROLLER_TAG");
        if (float1 == null) {
            return;
        }
        LiveViewerDragFloatButton viewerDragFloatButton = (LiveViewerDragFloatButton) float1.getItemView();
        LiveInfo liveInfo = viewerDragFloatButton.getLiveData();
        destroyFloatButton();
        if (remove) {
            closeViewer();
        } else {
            Intent intent = new Intent(MyApplication.getApplicationInstance(), LiveViewerActivity.class);
            intent.putExtra("groupId", liveInfo.groupId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getApplicationInstance().startActivity(intent);
        }
    }

    /**
     * If the overlay permission is denied, the creator is sent back to the full-screen
     * LiveActivity.
     */
    public ResultListener creatorPermissionListener = new ResultListener() {
        @Override
        public void onSuccess() {
            Log.info("LiveController.show float btn.permission.onSuccess");
        }

        @Override
        public void onFail() {
            resumeFloat();
        }
    };

    /**
     * If the overlay permission is denied, the viewer float and the viewer activity are both
     * closed.
     */
    public ResultListener viewerPermissionListener = new ResultListener() {
        @Override
        public void onSuccess() {

        }

        @Override
        public void onFail() {
            closeFloatViewer(true);
        }
    };

    public void resumeFloat() {
        leaveLive(false);
    }

    /**
     * Acts only on a creator float. With remove true the button is released and no screen opens.
     * With remove false the float is removed without release and LiveActivity starts again,
     * carrying the group id when one was found.
     */
    public void leaveLive(boolean remove) {
        ListItemBase float1 = FloatManager.get("LIVE_CONTROLLER_TAG");
        String groupId = "";
        if (float1 != null && float1.getItemView() instanceof LiveCreatorDragFloatButton) {
            LiveCreatorDragFloatButton button = (LiveCreatorDragFloatButton) float1.getItemView();
            LiveInfo liveInfo = button.getLiveData();
            groupId = liveInfo.groupId;
            if (remove) {
                button.release();
            }
            FloatManager.destroy("LIVE_CONTROLLER_TAG");
        }
        // If no creator float existed, groupId stays empty and LiveActivity starts without a
        // groupId extra.
        if (!remove) {
            Intent intent = new Intent(context.getApplicationContext(), LiveActivity.class);
            if (!TextUtils.isEmpty(groupId)) {
                intent.putExtra("groupId", groupId);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(intent);
        }
    }

    /**
     * Only Confirm ends the broadcast; Cancel leaves it running.
     */
    public void confirmExit(final LiveInfo liveInfo, final ActionCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.app_live_exit_dialog_msg)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        endLive(liveInfo, callback);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * exiting is set before the stop so disconnect or error events raised while stopping do not
     * schedule a reconnect. ExitLiveTask keeps no callback, so success is reported here at once,
     * before the server call finishes.
     */
    public void endLive(final LiveInfo liveInfo, ActionCallback callback) {
        exiting = true;
        new ExitLiveTask(callback).execute(liveInfo);
        // The room is dropped locally straight away, whatever the end-live request later returns.
        LiveManager.getInstance().removeRoomAndNotify(liveInfo);
        if (callback != null) {
            callback.onResult(true);
        }
    }

    public void openLiveDetail(LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra("liveData", liveInfo);
        context.startActivity(intent);
    }

    public void loadLiveDetail(LiveInfo liveInfo, ActionCallback callback) {
        new LiveDetailTask(callback).execute(liveInfo);
    }

    /**
     * The shared text is the formatted message with the live name, followed directly by the share
     * URL.
     */
    public void shareToCircle(LiveInfo liveInfo) {
        Intent intent = new Intent(context, FriendCircleSendTxtActivity.class);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_live_share_to_circle_content, liveInfo.name) + liveInfo.getShareUrl());
        context.startActivity(intent);
    }

    /**
     * Index 0 opens the detail screen; any other index opens playback.
     */
    public void showMoreOptions(final LiveInfo liveInfo) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{context.getString(R.string.app_live_info), context.getString(R.string.app_live_info_more_data)},
                        (dialog, which) -> {
                            if (which == 0) {
                                openLiveDetail(liveInfo);
                            } else {
                                openPlayback(context, liveInfo);
                            }
                        })
                .show();
    }

    /** 长按：选中该直播（请求码0） */
    public void showLongClickOptions(final LiveInfo liveInfo, final ResultCallback callback) {
        // Picking the only item calls the callback with (0, true); dismissing the dialog calls
        // nothing.
        new AlertDialog.Builder(context)
                .setItems(new String[]{context.getString(R.string.confirm)}, (dialog, which) -> callback.onResult(0, true))
                .show();
    }

    public void openShareGroup(LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveShareGroupActivity.class);
        intent.putExtra("liveData", liveInfo);
        context.startActivity(intent);
    }

    /**
     * Cycles through the device cameras; with two cameras, id 1 becomes (1 + 1) % 2 = 0 and id 0
     * becomes 1. With one camera it always stays 0.
     */
    public void switchCamera() {
        if (publisher != null) {
            int camId = publisher.getCamraId();
            publisher.switchCameraFace((camId + 1) % Camera.getNumberOfCameras());
        }
    }

    /**
     * Nothing, including the stored orientation, changes without a publisher. The camera is
     * stopped and started again after the new orientation is set.
     */
    public void setOrientation(int orientation) {
        if (publisher != null) {
            this.orientation = orientation;
            publisher.setScreenOrientation(orientation);
            publisher.stopCamera();
            publisher.startCamera();
        }
    }

    /**
     * Uses ShareQueryTask, which asks the server for the user's own lives in the group.
     */
    public void fetchShareInfo(String groupId, LiveQueryCallback callback) {
        new ShareQueryTask(callback).execute(groupId);
    }

    /**
     * Uses CommentTask, which asks the server for lives the user created in the group.
     */
    public void fetchLiveAccess(String groupId, LiveQueryCallback callback) {
        new CommentTask(callback).execute(groupId);
    }

    /**
     * Sends a heartbeat for the live and reports success only when the status is "0".
     */
    public void fetchLiveStatus(LiveInfo liveInfo, ActionCallback callback) {
        new LiveStatusTask(callback).execute(liveInfo);
    }

    /**
     * The creator is overwritten with the bound phone number before the start request, and the
     * room is stored locally only on success.
     */
    public void addLive(LiveInfo liveInfo, ActionCallback callback) {
        liveInfo.creator = AccountData.getInstance().getBindphonenumber();
        new AddLiveTask(callback).execute(liveInfo);
    }

    /**
     * Fire-and-forget heartbeat on a plain thread: the result is dropped and no callback runs. A
     * live without an id is skipped.
     */
    public void uploadLive(final LiveInfo liveInfo) {
        if (TextUtils.isEmpty(liveInfo.liveId)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                new VideoLiveApi(context).heartbeat(liveInfo);
            }
        }).start();
    }

    /**
     * Runs the server's commend call for the request through RecordLiveTask.
     */
    public void recordLive(LiveCommendRequest request, ActionCallback callback) {
        new RecordLiveTask(callback).execute(request);
    }

    /**
     * DeleteLiveTask is the task that posts this comment request to the server.
     */
    public void submitComment(CommentRequest request, ActionCallback callback) {
        new DeleteLiveTask(callback).execute(request);
    }

    /**
     * Client info is attached to the viewer record before the view is recorded on the server.
     */
    public void updateLive(LiveViewer viewer, ActionCallback callback) {
        viewer.clientInfo = ChatMessageHelper.getClientInfo(MyApplication.getApplicationInstance());
        new UpdateLiveTask(callback).execute(viewer);
    }

    /** 修改直播名称，结果在界面线程回调 */
    public void updateLive(final LiveInfo liveInfo, final ActionCallback callback) {
        // The rename runs on a new thread. ok is true only for a non-null result with status "0",
        // and the callback is posted to the main looper, so it must not be null.
        new Thread(() -> {
            ApiResult result = new VideoLiveApi(context).updateName(liveInfo);
            final boolean ok = result != null && "0".equals(result.getStatus());
            new Handler(Looper.getMainLooper()).post(() -> callback.onComplete(ok));
        }).start();
    }

    /**
     * No callback; only a failure produces feedback, as a toast.
     */
    public void reportLive(StringPair pair) {
        new ReportLiveTask().execute(pair);
    }

    public void loadLiveMessages(LiveInfo liveInfo, MessageListCallback callback) {
        new MessageLoadTask(liveInfo, callback).execute();
    }

    /**
     * Uses the context argument, not the field, and adds FLAG_ACTIVITY_NEW_TASK so any context can
     * start it.
     */
    public void openPlayback(Context context, LiveInfo liveInfo) {
        Intent intent = new Intent(context, LivePlaybackActivity.class);
        intent.putExtra("liveData", liveInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public SIXmppMessage getMessage(String account, String messageId) {
        return ChatCleaner.getInstance().getMessage(account, messageId);
    }

    /**
     * Plain text sent to the live's group that is not an extension message belongs to the room.
     * Live extension messages must carry the same liveId, and then subtype "1" or "2" of the 61
     * type, any start/end message, or an op message with opType "1" is accepted. Some accepted
     * messages have their textContent changed in place.
     */
    public boolean isLiveRoomMessage(LiveInfo liveInfo, SIXmppMessage message) {
        if (message.to.equals(liveInfo.groupId) && message.contentType.equals(SIXmppMessage.ContentType.TYPE_TEXT)
                && !MessageChecker.isExtMessage(message.textContent)) {
            return true;
        }
        SIXmppMessage.ContentType contentType = message.contentType;
        if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61 == contentType || SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END == contentType
                || SIXmppMessage.ContentType.TYPE_LIVE_OP == contentType) {
            // Extension fields are read as a key/value map; a message whose liveId field is
            // missing never equals the live's id, so it is rejected.
            HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.textContent);
            if (!liveInfo.liveId.equals(map.get("liveId"))) {
                return false;
            }
            if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61 == message.contentType) {
                String subtype = map.get("subtype");
                if ("1".equals(subtype)) {
                    return true;
                }
                if ("2".equals(subtype)) {
                    // Appends the target group id as one more field. Each call appends again, so
                    // the same message object should pass through here once.
                    message.textContent = message.textContent + "|||groupId=" + message.to;
                    return true;
                }
            } else {
                if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END == message.contentType) {
                    return true;
                }
                if (SIXmppMessage.ContentType.TYPE_LIVE_OP == message.contentType && "1".equals(map.get("opType"))) {
                    String operator = map.get("operator");
                    String operatorName = IMManager.getInstance().getContactManager().getDisplayName(operator);
                    // The operator's display name is appended as an extra field, with the same
                    // once-per-message caveat.
                    message.textContent = message.textContent + "|||operatorUsername=" + operatorName;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same liveId check as isLiveRoomMessage, but both subtypes of the 61 type are rejected and
     * plain text is not considered here. MessageLoadTask handles text on its own.
     */
    public boolean isMessageForLive(LiveInfo liveInfo, SIXmppMessage message) {
        SIXmppMessage.ContentType contentType = message.contentType;
        if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61 == contentType || SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END == contentType
                || SIXmppMessage.ContentType.TYPE_LIVE_OP == contentType) {
            HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.textContent);
            if (!liveInfo.liveId.equals(map.get("liveId"))) {
                return false;
            }
            if (SIXmppMessage.ContentType.TYPE_LIVE_OP_61 == message.contentType) {
                String subtype = map.get("subtype");
                if ("1".equals(subtype)) {
                    return false;
                }
                if ("2".equals(subtype)) {
                    return false;
                }
            } else {
                if (SIXmppMessage.ContentType.TYPE_LIVE_START_AND_END == message.contentType) {
                    return true;
                }
                if (SIXmppMessage.ContentType.TYPE_LIVE_OP == message.contentType && "1".equals(map.get("opType"))) {
                    String operator = map.get("operator");
                    String operatorName = IMManager.getInstance().getContactManager().getDisplayName(operator);
                    message.textContent = message.textContent + "|||operatorUsername=" + operatorName;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the preference stored under the given key. LiveRightTask writes the server's liveRight
     * there and JoinLiveTask writes a user id, both keyed by group id.
     */
    @Override
    public String getLiveRight(String key) {
        return MyApplication.getApplicationInstance().preferences.get(key);
    }

    @Override
    public void fetchLiveRight(String groupId, ActionCallback callback) {
        new LiveRightTask(callback).execute(groupId);
    }

    @Override
    public void joinLive(String groupId, String userId, ActionCallback callback) {
        new JoinLiveTask(callback).execute(groupId, userId);
    }

    // LiveManager 通过 ILiveController 调用；房间号即群 id

    @Override
    public void closeLive(String roomNumber) {
        // An unknown room does nothing. Otherwise only the server end call is made, with no
        // callback; the local room record and the publisher are left as they are.
        LiveInfo info = LiveManager.getInstance().getRoom(roomNumber);
        if (info != null) {
            closeLive(info, null);
        }
    }

    /**
     * Fetches the lives currently running in a group. The callback always receives the response
     * object, even after an exception, and the ApiResult itself is ignored.
     */
    public class ShareDetailTask extends AsyncTask<String, Integer, ApiResult> {

        public LiveQuery query = new LiveQuery();
        public LiveListResponse response = new LiveListResponse();
        public LiveQueryCallback callback;

        public ShareDetailTask(LiveQueryCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                query.groupId = params[0];

                return api.listDoing(query, response);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            if (callback != null) {
                callback.onQueryResult(response);
            }
        }
    }

    /**
     * liveInfo is stored in doInBackground so onPostExecute can add the same object to LiveManager
     * once the server returns status "0".
     */
    public class AddLiveTask extends AsyncTask<LiveInfo, Integer, ApiResult> {
        public LiveInfo liveInfo;

        public ActionCallback callback;

        public AddLiveTask(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(LiveInfo... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                this.liveInfo = params[0];

                return api.startLive(liveInfo);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            String errorDesc = null;

            if (result != null && "0".equals(result.getStatus())) {
                LiveManager.getInstance().addRoom(liveInfo);
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                // The failure text is the generic fail string when the result is null or its desc
                // is empty, and the server's desc otherwise. The later tasks use the same rule.
                errorDesc = result == null || TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();
                showToastMessage(errorDesc);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    /**
     * Heartbeat round trip reported through ActionCallback, with a toast on failure.
     */
    public class LiveStatusTask extends AsyncTask<LiveInfo, Integer, ApiResult> {

        public LiveInfo liveInfo;

        public ActionCallback callback;

        public LiveStatusTask(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(LiveInfo... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                liveInfo = params[0];

                return api.heartbeat(liveInfo);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            String errorDesc = null;
            if (result != null && "0".equals(result.getStatus())) {
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                errorDesc = result == null || TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();
                showToastMessage(errorDesc);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    /**
     * Loads lives the user joined in a group since the start of the previous day; the callback
     * gets the response whatever the result.
     */
    public class HistoryTask extends AsyncTask<String, Integer, ApiResult> {

        public LiveQuery query = new LiveQuery();
        public LiveListResponse response = new LiveListResponse();
        public LiveQueryCallback callback;

        public HistoryTask(LiveQueryCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                query.groupId = params[0];

                // from the start of yesterday
                Calendar calendar = Calendar.getInstance();
                // If it is 15:42:10 now, the calendar becomes 00:00:00 of the previous day.
                // Milliseconds are not reset, and add() moves across month and year ends on its
                // own.
                calendar.add(Calendar.DATE, -1);
                calendar.set(Calendar.HOUR_OF_DAY, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);

                query.startTime = TimeUtil.format("-", ":", calendar);

                return api.listJoined(query, response);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            if (callback != null) {
                callback.onQueryResult(response);
            }
        }
    }

    /**
     * The callback always runs first with the response. A toast follows only when the response is
     * not marked successful and the server status is exactly "1", so null results and other
     * statuses fail silently.
     */
    public class CommentTask extends AsyncTask<String, Integer, ApiResult> {

        public LiveQuery query = new LiveQuery();
        public LiveListResponse response = new LiveListResponse();
        public LiveQueryCallback callback;

        public CommentTask(LiveQueryCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                query.groupId = params[0];

                return api.listMyCreated(query, response);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            if (callback != null) {
                callback.onQueryResult(response);
            }
            // Example: a null result or status "2" with success false shows nothing; status "1"
            // with an empty desc shows the generic fail text.
            if (!response.success) {
                String errorDesc = null;
                if (result != null && "1".equals(result.getStatus())) {
                    errorDesc = TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();

                    showToastMessage(errorDesc);
                }
            }
        }
    }

    /**
     * Same flow as CommentTask, but it lists the user's own lives in the group.
     */
    public class ShareQueryTask extends AsyncTask<String, Integer, ApiResult> {

        public LiveQuery query = new LiveQuery();
        public LiveListResponse response = new LiveListResponse();
        public LiveQueryCallback callback;

        public ShareQueryTask(LiveQueryCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                query.groupId = params[0];

                return api.listMyLive(query, response);
            } catch (Exception e) {
                Log.exception(e);
                return null;
            }
        }

        @Override
        public void onPostExecute(ApiResult result) {
            if (callback != null) {
                callback.onQueryResult(response);
            }
            if (!response.success) {
                String errorDesc = null;
                if (result != null && "1".equals(result.getStatus())) {
                    errorDesc = TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();
                    showToastMessage(errorDesc);
                }
            }
        }
    }

    /**
     * Builds the message list for a live from the group's local chat history and hands it, sorted,
     * to the callback.
     */
    public class MessageLoadTask extends AsyncTask<String, Integer, List<SIXmppMessage>> {
        public LiveInfo liveInfo;

        public MessageListCallback callback;

        public MessageLoadTask(LiveInfo liveInfo, MessageListCallback callback) {
            this.liveInfo = liveInfo;
            this.callback = callback;
        }

        @Override
        public List<SIXmppMessage> doInBackground(String... params) {
            final List<SIXmppMessage> list = new ArrayList<SIXmppMessage>();
            try {
                long start = liveInfo.getStartMillis();
                // A start time of 0 yields an empty list without reading history.
                if (start == 0) {
                    return list;
                }
                long end = liveInfo.getEndMillis();
                List<SIXmppMessage> messages = IMManager.getInstance().getAllMessagesOfThread(liveInfo.groupId);
                if (messages != null) {
                    for (SIXmppMessage message : messages) {
                        if (message.time < start) {
                            continue;
                        }
                        if (message.contentType.equals(SIXmppMessage.ContentType.TYPE_TEXT) && !MessageChecker.isExtMessage(message.textContent)) {
                            // An end time of 0 keeps every later text message. Otherwise text
                            // after the end is dropped: with start 1000 and end 2000, text at 2500
                            // is skipped, while a matching live start/end message at 2500 is still
                            // kept below.
                            if (end == 0) {
                                list.add(message);
                            } else {
                                if (message.time > end) {
                                    continue;
                                }
                                list.add(message);
                            }
                        } else if (isMessageForLive(liveInfo, message)) {
                            list.add(message);
                        }
                    }
                    // If an exception occurs, the list gathered so far is returned unsorted.
                    ChatMessageHelper.sortMessages(list);
                }
            } catch (Exception e) {
                Log.exception(e);
            }
            return list;
        }

        @Override
        public void onPostExecute(List<SIXmppMessage> result) {
            if (callback != null) {
                callback.onMessagesLoaded(result);
            }
        }
    }

    /**
     * Needs an existing publisher. Publishing stops, the new sizes and encoder settings are
     * applied, and then publishing restarts on the same RTMP URL.
     */
    public void restartWithDefinition(String definition) {
        publisher.stopPublish();
        applyDefinition(definition);
        publisher.startPublish(publisher.rtmpUrl);
    }

    /**
     * "SD" selects the SD constants, and any other value, including null, selects HD. In landscape
     * the output width takes the long side and the height the short one; portrait swaps them. The
     * encoder fields are static, so they affect every publisher. Without a publisher nothing is
     * set.
     */
    public void applyDefinition(String definition) {
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == context.getResources()
                .getConfiguration().orientation;
        if (publisher != null) {
            if ("SD".equals(definition)) {
                previewWidth = LiveInfo.SD_PREVIEW_WIDTH;
                previewHeight = LiveInfo.SD_PREVIEW_HEIGHT;
                outputWidth = isLandscape ? LiveInfo.SD_OUT_LONG : LiveInfo.SD_OUT_SHORT;
                outputHeight = isLandscape ? LiveInfo.SD_OUT_SHORT : LiveInfo.SD_OUT_LONG;
                // Static encoder settings are set before switchWH so the resized stream picks them
                // up.
                SrsEncoder.vBitrate = LiveInfo.SD_BITRATE;
                SrsEncoder.VFPS = LiveInfo.SD_FPS;
                SrsEncoder.VGOP = LiveInfo.SD_GOP;
                SrsEncoder.I_FRAME_INTERVAL = LiveInfo.SD_I_FRAME_INTERVAL;
            } else {
                previewWidth = LiveInfo.HD_PREVIEW_WIDTH;
                previewHeight = LiveInfo.HD_PREVIEW_HEIGHT;
                outputWidth = isLandscape ? LiveInfo.HD_OUT_LONG : LiveInfo.HD_OUT_SHORT;
                outputHeight = isLandscape ? LiveInfo.HD_OUT_SHORT : LiveInfo.HD_OUT_LONG;
                SrsEncoder.vBitrate = LiveInfo.HD_BITRATE;
                SrsEncoder.VFPS = LiveInfo.HD_FPS;
                SrsEncoder.VGOP = LiveInfo.HD_GOP;
                SrsEncoder.I_FRAME_INTERVAL = LiveInfo.HD_I_FRAME_INTERVAL;
            }
            Log.verbose("LiveController.switchVideoDefinition:" + previewWidth
                    + ":" + previewHeight + ":" + outputWidth + ":"
                    + outputHeight + ":" + SrsEncoder.vBitrate);
            publisher.switchWH(previewWidth, previewHeight, outputWidth, outputHeight);
        }
    }

    /**
     * Seeds the static encoder settings with an HD preview but SD output and SD bitrate, frame
     * rate and GOP. It then builds the publisher with the three listeners and chooses the output
     * size from the current screen orientation.
     */
    public void initPublisher(SrsCameraView cameraView) {
        SrsEncoder.vPrevWidth = LiveInfo.HD_PREVIEW_WIDTH;
        SrsEncoder.vPrevHeight = LiveInfo.HD_PREVIEW_HEIGHT;
        SrsEncoder.vPortraitWidth = LiveInfo.SD_OUT_SHORT;
        SrsEncoder.vPortraitHeight = LiveInfo.SD_OUT_LONG;
        SrsEncoder.vLandscapeWidth = LiveInfo.SD_OUT_LONG;
        SrsEncoder.vLandscapeHeight = LiveInfo.SD_OUT_SHORT;
        SrsEncoder.vOutWidth = LiveInfo.SD_OUT_SHORT;
        SrsEncoder.vOutHeight = LiveInfo.SD_OUT_LONG;
        SrsEncoder.VFPS = LiveInfo.SD_FPS;
        SrsEncoder.VGOP = LiveInfo.SD_GOP;
        SrsEncoder.vBitrate = LiveInfo.SD_BITRATE;
        SrsEncoder.I_FRAME_INTERVAL = LiveInfo.SD_I_FRAME_INTERVAL;

        // Each publisher is wired to this controller's listeners, so RTMP, encoder and record
        // events all reach notifyState and restartOnError.
        publisher = new SrsPublisher(cameraView);
        publisher.setEncodeHandler(new SrsEncodeHandler(encodeListener));
        publisher.setRtmpHandler(new StreamEventHandler(rtmpListener));
        publisher.setRecordHandler(new SrsRecordHandler(recordListener));

        previewWidth = SrsEncoder.vPrevWidth;
        previewHeight = SrsEncoder.vPrevHeight;
        publisher.setPreviewResolution(previewWidth, previewHeight);
        boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == context.getResources()
                .getConfiguration().orientation;
        outputWidth = isLandscape ? SrsEncoder.vLandscapeWidth
                : SrsEncoder.vPortraitWidth;
        outputHeight = isLandscape ? SrsEncoder.vLandscapeHeight
                : SrsEncoder.vPortraitHeight;
        publisher.setOutputResolution(outputWidth, outputHeight);
        publisher.startCamera();
        // Forces portrait, which stops and restarts the camera that was just started.
        setOrientation(Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * A live without an id gets no button. The publisher is moved onto the float's camera view, so
     * an active stream carries on from the small preview. The float is placed near the top-right
     * edge, draggable, with a 500 ms bounce. Finally the task moves to the back, which needs an
     * Activity context. Any failure is logged.
     */
    public void showCreatorFloatButton(LiveInfo liveInfo) {
        try {
            if (TextUtils.isEmpty(liveInfo.liveId)) {
                return;
            }
            LiveCreatorDragFloatButton creatorDragFloatButton = new LiveCreatorDragFloatButton(context);
            creatorDragFloatButton.setLiveData(liveInfo);
            creatorDragFloatButton.setLiveController(this);
            // setCameraView rebuilds the publisher on the float's camera view and republishes to
            // the previous RTMP URL if there was one.
            setCameraView(creatorDragFloatButton.cameraView);
            FloatManager.Builder builder = FloatManager.with(context.getApplicationContext());
            builder.setView(creatorDragFloatButton);
            builder.setWidth(context.getResources().getDimensionPixelSize(R.dimen.app_live_float_btn_w));
            builder.setHeight(context.getResources().getDimensionPixelSize(R.dimen.app_live_float_btn_h));
            builder.setX(BaseActivity.screenWidth - context.getResources()
                    .getDimensionPixelSize(R.dimen.app_live_float_btn__x));
            builder.setY(context.getResources().getDimensionPixelSize(R.dimen.app_live_float_btn_y));
            builder.setDraggable(true);
            builder.setMoveType(
                    3,
                    context.getResources().getDimensionPixelSize(
                            R.dimen.app_live_float_btn_margin_h),
                    context.getResources().getDimensionPixelSize(
                            R.dimen.app_live_float_btn_margin_h));
            builder.setMoveStyle(500L, new BounceInterpolator());
            builder.setPermissionListener(creatorPermissionListener);
            builder.setViewStateListener(new FloatCallback() {
                @Override
                public void onHide() {

                }

                @Override
                public void onMoveAnimEnd() {

                }

                @Override
                public void onBackToDesktop() {

                }

                @Override
                public void onMoveAnimStart() {

                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onPositionUpdate(int x, int y) {

                }

                @Override
                public void onShow() {

                }
            });
            builder.setTag("LIVE_CONTROLLER_TAG");
            builder.build();
            ((Activity) context).moveTaskToBack(true);
        } catch (Throwable e) {
            Log.exception(e);
        }
    }

    /**
     * A viewer float is built only when no float is registered, but the task moves to the back
     * either way. Its player is set up without cover or buffering views, it plays while shown, and
     * it stops when hidden or dismissed.
     */
    public void showFloatButton(final LiveInfo liveInfo) {
        try {
            if (FloatManager.get("LIVE_CONTROLLER_TAG") == null) {
                LiveViewerDragFloatButton viewerDragFloatButton = new LiveViewerDragFloatButton(context);
                // setupPlayer runs first because it installs a default error listener; the
                // specific listener set next replaces it.
                setupPlayer(viewerDragFloatButton.videoView, null, null);
                viewerDragFloatButton.videoView.setOnErrorListener(new PlayerErrorListener() {
                    @Override
                    public boolean onError(int errorCode) {
                        // On error code -3 the live is fetched again; if the fetch works and the
                        // status is no longer "1", the user is told the live ended and both the
                        // float and the viewer activity close.
                        if (errorCode == -3) {
                            LiveController.this.loadLiveInfo(liveInfo, new ActionCallback() {
                                @Override
                                public void onResult(boolean isOk) {
                                    if (isOk && !"1".equals(liveInfo.status)) {
                                        LiveController.this.showToast(R.string.app_live_ended);
                                        closeFloatViewer(true);
                                    }
                                }
                            });
                        }
                        // Every error code, including -3, is still passed to the base listener.
                        return super.onError(errorCode);
                    }
                });
                viewerDragFloatButton.setLiveData(liveInfo);
                FloatManager.Builder builder = FloatManager.with(context.getApplicationContext());
                builder.setView(viewerDragFloatButton);
                builder.setWidth(context.getResources().getDimensionPixelSize(R.dimen.app_live_float_btn_w));
                builder.setHeight(context.getResources().getDimensionPixelSize(R.dimen.app_live_float_btn_h));
                builder.setX(BaseActivity.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.app_live_float_btn__x));
                builder.setY(context.getResources().getDimensionPixelSize(R.dimen.app_live_float_btn_y));
                builder.setDraggable(true);
                builder.setMoveType(3,
                        context.getResources().getDimensionPixelSize(R.dimen.app_live_float_btn_margin_h),
                        context.getResources().getDimensionPixelSize(R.dimen.app_live_float_btn_margin_h));
                builder.setMoveStyle(500L, new BounceInterpolator());
                builder.setPermissionListener(viewerPermissionListener);
                builder.setViewStateListener(new FloatCallback() {
                    @Override
                    public void onHide() {
                        ListItemBase float1 = FloatManager.get("LIVE_CONTROLLER_TAG");
                        if (float1 == null) {
                            return;
                        }
                        if (float1.getItemView() instanceof LiveViewerDragFloatButton) {
                            LiveViewerDragFloatButton button = (LiveViewerDragFloatButton) float1.getItemView();
                            stopPlayer(button.videoView);
                        }
                    }

                    @Override
                    public void onMoveAnimEnd() {

                    }

                    @Override
                    public void onBackToDesktop() {

                    }

                    @Override
                    public void onMoveAnimStart() {

                    }

                    @Override
                    public void onDismiss() {
                        ListItemBase float1 = FloatManager.get("LIVE_CONTROLLER_TAG");
                        if (float1 == null) {
                            return;
                        }
                        if (float1.getItemView() instanceof LiveViewerDragFloatButton) {
                            LiveViewerDragFloatButton button = (LiveViewerDragFloatButton) float1.getItemView();
                            stopPlayer(button.videoView);
                        }
                    }

                    @Override
                    public void onPositionUpdate(int x, int y) {

                    }

                    @Override
                    public void onShow() {
                        ListItemBase float1 = FloatManager.get("LIVE_CONTROLLER_TAG");
                        if (float1 == null) {
                            return;
                        }
                        if (float1.getItemView() instanceof LiveViewerDragFloatButton) {
                            LiveViewerDragFloatButton button = (LiveViewerDragFloatButton) float1.getItemView();
                            // The live URL is always used here, even when the live has a
                            // recording.
                            button.videoView.setVideoPath(liveInfo.getPlayUrl());
                            button.videoView.start();
                        }
                    }
                });
                builder.setFilter(true, FragmentMainActivity.class);
                // The tag lets every other method find this float and enforce the one-float rule.
                builder.setTag("LIVE_CONTROLLER_TAG");
                builder.build();
            }
            ((Activity) context).moveTaskToBack(true);
        } catch (Throwable e) {
            Log.exception(e);
        }
    }

    /**
     * Nothing happens after endLive or when the network is down, and in that case no later retry
     * is scheduled from here. Otherwise publishing stops now and a restart of camera and stream is
     * posted 5000 ms later.
     */
    public void restartPublish() {
        if (exiting) {
            return;
        }
        if (!NetworkUtil.isConnected(context)) {
            return;
        }
        Log.debug("LiveController.restartrtmp");
        publisher.stopPublish();
        // Dropping the pending task first means several errors in a row produce one restart, 5 s
        // after the last one.
        if (handler != null) {
            handler.removeCallbacks(restartTask);
        } else {
            handler = new Handler();
        }
        restartTask = new Runnable() {
            @Override
            public void run() {
                try {
                    publisher.startCamera();
                    startPublishing(publisher.rtmpUrl);
                } catch (Throwable e) {
                    Log.exception(e);
                }
            }
        };
        handler.postDelayed(restartTask, 5000L);
    }

    public void destroyPublisher() {
        if (publisher != null) {
            publisher.onDestroy();
        }
    }

    /**
     * Stops both the stream and the recording; ExitLiveTask calls this on its background thread,
     * and failures are only logged.
     */
    public void stopPublishing() {
        try {
            if (publisher != null) {
                publisher.stopPublish();
                publisher.stopRecord();
            }
        } catch (Throwable e) {
            Log.exception(e);
        }
    }

    /**
     * For example, state 5 or 6 lets publishing start, while state 2 leaves the current connection
     * as it is.
     */
    public void startPublishing(String url) {
        // not while connecting, connected or resumed
        if (rtmpState.get() != 1
                && rtmpState.get() != 2
                && rtmpState.get() != 3) {
            publisher.startPublish(url);
        }
    }


    /**
     * Configures a player for low-latency live streams: 10000 ms timeout, 500 ms cache buffer
     * capped at 4000 ms, live-streaming and fast-open turned on. Every listener added here only
     * logs, and only when the library's log switches allow it.
     */
    public void setupPlayer(PLVideoView videoView, View coverView, View bufferingView) {
        if (bufferingView != null) {
            videoView.setBufferingIndicator(bufferingView);
        }
        if (coverView != null) {
            videoView.setCoverView(coverView);
        }
        // Puts the video surface above other media surfaces in the same window.
        videoView.getSurfaceView().setZOrderMediaOverlay(true);
        AVOptions avOptions = new AVOptions();
        avOptions.setInteger("log-level", Constants.LOG_LIVE_LIB);
        avOptions.setInteger("timeout", 10000);
        avOptions.setInteger("cache-buffer-duration", 500);
        avOptions.setInteger("max-cache-buffer-duration", 4000);
        avOptions.setInteger("mediacodec", 2);
        avOptions.setInteger("live-streaming", 1);
        avOptions.setInteger("fast-open", 1);
        avOptions.setString("dns-server", "127.0.0.1");
        videoView.setAVOptions(avOptions);
        videoView.setOnInfoListener(new PLOnInfoListener() {
            @Override
            public void onInfo(int what, int extra) {
                if (Constants.LOG_LIVE_LIB > -1) {
                    Log.verbose("OnInfo, what = " + what + ", extra = " + extra);
                }
            }
        });
        videoView.setOnBufferingUpdateListener(new PLOnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(int i) {
                if (Constants.canLog()) {
                    Log.verbose("onBufferingUpdate: " + i);
                }
            }
        });
        videoView.setOnCompletionListener(new PLOnCompletionListener() {
            @Override
            public void onCompletion() {
                if (Constants.canLog()) {
                    Log.verbose("Play Completed !");
                }
            }
        });
        // Default error listener; showFloatButton replaces it after calling this method.
        videoView.setOnErrorListener(new PlayerErrorListener());
        videoView.setOnVideoFrameListener(new PLOnVideoFrameListener() {
            @Override
            public void onVideoFrameAvailable(byte[] data, int size, int width, int height, int format, long ts) {
                if (Constants.canLog()) {
                    Log.verbose("onVideoFrameAvailable: " + size + ", " + width + " x " + height + ", " + format + ", " + ts);
                }
            }
        });
        videoView.setOnAudioFrameListener(new PLOnAudioFrameListener() {
            @Override
            public void onAudioFrameAvailable(byte[] data, int size, int samplerate, int samplesize, int bitsPerSample, long ts) {
                if (Constants.canLog()) {
                    Log.verbose("onAudioFrameAvailable: " + size + ", " + samplerate + ", " + samplesize + ", " + bitsPerSample + ", " + ts);
                }
            }
        });

        videoView.setLooping(false);
        videoView.setDisplayAspectRatio(1);
    }

    /**
     * rtmpState is set before the listener runs, so the listener and startPublishing see the new
     * code.
     */
    public final void notifyState(int state) {
        rtmpState.set(state);
        if (stateListener != null) {
            stateListener.onState(state);
        }
    }

    /**
     * Nothing happens once exiting is set. restartPublish is posted to the UI thread, and the cast
     * requires an Activity context.
     */
    public final void restartOnError(final Throwable error) {
        if (exiting) {
            return;
        }
        try {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        restartPublish();
                    } catch (Throwable e) {
                        Log.exception(e);
                    }
                }
            });
        } catch (Throwable e) {
            // If posting fails, the original stream error is logged, not the posting failure.
            Log.exception(error);
        }
    }

    /**
     * No publisher or the same view means nothing changes. Otherwise the old publisher stops, and
     * a new one on the given view gets the stored sizes, orientation and previous camera id, then
     * republishes to the previous URL when there was one.
     */
    public void setCameraView(SrsCameraView cameraView) {
        if (publisher == null) {
            return;
        }
        if (publisher.getCameraView() == cameraView) {
            return;
        }
        int camId = 0;
        // Read before stopping, because the rebuilt publisher resumes on this URL.
        String lastRtmpUrl = publisher.rtmpUrl;
        if (publisher.getCameraView() != null) {
            camId = publisher.getCamraId();
            publisher.stopPublish();
        }
        // A null view stops the stream but keeps the old publisher object.
        if (cameraView == null) {
            return;
        }

        publisher = new SrsPublisher(cameraView);
        publisher.setEncodeHandler(new SrsEncodeHandler(encodeListener));
        publisher.setRtmpHandler(new StreamEventHandler(rtmpListener));
        publisher.setRecordHandler(new SrsRecordHandler(recordListener));

        publisher.setPreviewResolution(previewWidth, previewHeight);
        publisher.setOutputResolution(outputWidth, outputHeight);
        publisher.startCamera();
        publisher.setScreenOrientation(orientation);
        // camId stays 0 when the old publisher had no camera view.
        publisher.switchCameraFace(camId);
        if (!TextUtils.isEmpty(lastRtmpUrl)) {
            publisher.startPublish(lastRtmpUrl);
        }
    }

    /**
     * Maps publisher events to state codes. The failure callbacks also schedule a reconnect, while
     * a plain stop or disconnect only records the state.
     */
    public StreamEventHandler.StreamEventListener rtmpListener = new StreamEventHandler.StreamEventListener() {
        @Override
        public void onRtmpDisconnected() {
            notifyState(5);
            Log.debug("LiveController.onRtmpDisconnected");
        }

        @Override
        public void onRtmpStopped() {
            notifyState(4);
            Log.debug("LiveController.onRtmpStopped");
        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {
            notifyState(3);
        }

        @Override
        public void onRtmpConnecting(String reason) {
            notifyState(1);
            Log.debug("LiveController.onRtmpConnecting:" + reason);
        }

        @Override
        public void onRtmpConnected(String reason) {
            notifyState(2);
            Log.debug("LiveController.onRtmpConnected:" + reason);
        }

        @Override
        public void onRtmpSocketException(SocketException e) {
            notifyState(6);
            restartOnError(e);
            Log.error("LiveController.onRtmpSocketException", e);
        }

        @Override
        public void onRtmpIOException(IOException e) {
            notifyState(6);
            restartOnError(e);
            Log.error("LiveController.onRtmpIOException", e);
        }

        @Override
        public void onRtmpIllegalArgumentException(IllegalArgumentException e) {
            notifyState(6);
            restartOnError(e);
            Log.error("LiveController.onRtmpIllegalArgumentException", e);
        }

        @Override
        public void onRtmpIllegalStateException(IllegalStateException e) {
            // These two messages mean a connection or stream already exists, so they are logged
            // without changing state or reconnecting; any other message counts as a failure.
            if (e.getMessage().indexOf("Already connected to RTMP server") > -1 ||
                    e.getMessage().indexOf("Current stream object has existed") > -1) {
                Log.exception(e);
            } else {
                notifyState(6);
                restartOnError(e);
                Log.error("LiveController.onRtmpIllegalStateException", e);
            }
        }

        @Override
        public void onThrowable(Throwable e) {
            notifyState(6);
            restartOnError(e);
            Log.error("LiveController.onThrowable", e);
        }

        @Override
        public void onBytesReceived(double bytes) {

        }

        @Override
        public void onDurationChanged(double duration) {

        }

        @Override
        public void onDownloadSpeed(double speed) {

        }
    };

    /**
     * The same two messages are tolerated here as in the RTMP state handler.
     */
    public SrsEncodeHandler.SrsEncodeListener encodeListener = new SrsEncodeHandler.SrsEncodeListener() {
        @Override
        public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
            if (e.getMessage().indexOf("Already connected to RTMP server") > -1 ||
                    e.getMessage().indexOf("Current stream object has existed") > -1) {
                Log.exception(e);
            } else {
                notifyState(6);
                restartOnError(e);
                Log.error("LiveController.onEncodeIllegalArgumentException", e);
            }
        }

        @Override
        public void onEncodeThrowable(Throwable e) {
            // Schedules a reconnect without changing rtmpState.
            restartOnError(e);
            Log.error("LiveController.onEncodeThrowable", e);
        }

        @Override
        public void onNetworkWeak() {

        }

        @Override
        public void onNetworkResume() {
            Log.debug("LiveController.onNetworkResume");
        }
    };

    /**
     * Record events are only logged and never change state.
     */
    public SrsRecordHandler.SrsRecordListener recordListener = new SrsRecordHandler.SrsRecordListener() {
        @Override
        public void onRecordPause() {
            Log.debug("LiveController.onRecordPause");
        }

        @Override
        public void onRecordResume() {
            Log.debug("LiveController.onRecordResume");
        }

        @Override
        public void onRecordStarted(String msg) {
            Log.debug("LiveController.onRecordStarted:" + msg);
        }

        @Override
        public void onRecordFinished(String msg) {
            Log.debug("LiveController.onRecordFinished:" + msg);
        }

        @Override
        public void onRecordIOException(IOException e) {
            Log.exception(e);
        }

        @Override
        public void onRecordIllegalArgumentException(IllegalArgumentException e) {
            Log.exception(e);
        }
    };

    /**
     * Receives the same numeric codes that notifyState stores in rtmpState.
     */
    public interface StateListener {

        void onState(int state);
    }

    /**
     * Fetches the user's live right for a group and caches it in preferences under the group id.
     */
    public class LiveRightTask extends AsyncTask<String, Integer, ApiResult> {

        public String groupId;

        public ActionCallback callback;

        public LiveRightTask(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                groupId = params[0];

                return api.getRight(groupId);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            // Hides the dialog that openLiveForGroup shows before this runs.
            hideProgressDialog();
            if (result != null && "0".equals(result.getStatus())) {
                JSONObject data = (JSONObject) result.getData();
                try {
                    // If data lacks "liveRight" or is not a JSONObject, the catch turns a status
                    // "0" reply into a false result.
                    MyApplication.getApplicationInstance().preferences.put(groupId, data.getString("liveRight"));
                    if (callback != null) {
                        callback.onResult(true);
                    }
                } catch (Exception e) {
                    Log.exception(e);
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    /**
     * Sends a commend request; on failure the callback runs before the toast.
     */
    public class RecordLiveTask extends AsyncTask<LiveCommendRequest, Integer, ApiResult> {

        public LiveCommendRequest request;

        public ActionCallback callback;

        public RecordLiveTask(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(LiveCommendRequest... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                request = params[0];

                return api.commendLive(request);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            String errorDesc = null;
            if (result != null && "0".equals(result.getStatus())) {
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
                errorDesc = result == null || TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();
                showToastMessage(errorDesc);
            }
        }
    }

    /**
     * Stops publishing and ends the live on the server in the background, then removes the float
     * whatever the server replied.
     */
    public class ExitLiveTask extends AsyncTask<LiveInfo, Integer, ApiResult> {

        public LiveInfo liveInfo;

        /**
         * The callback argument is not stored; endLive reports the result itself.
         */
        public ExitLiveTask(ActionCallback callback) {
        }

        @Override
        public ApiResult doInBackground(LiveInfo... params) {
            try {
                stopPublishing();
            } catch (Throwable e) {
                Log.exception(e);
            }
            ApiResult result = null;
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                liveInfo = params[0];

                result = api.endLive(liveInfo);
            } catch (Exception e) {
                Log.exception(e);
            }
            return result;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            // Runs on the UI thread, so the float is torn down after the stream has stopped.
            destroyFloatButton();
        }
    }

    /**
     * Fetches the live's details and reports through the callback, with a toast on failure.
     */
    public class LiveDetailTask extends AsyncTask<LiveInfo, Integer, ApiResult> {

        public LiveInfo liveInfo;

        public ActionCallback callback;

        public LiveDetailTask(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(LiveInfo... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                liveInfo = params[0];

                return api.getLive(liveInfo);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            String errorDesc = null;
            if (result != null && "0".equals(result.getStatus())) {
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                errorDesc = result == null || TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();

                showToastMessage(errorDesc);

                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    /**
     * Posts a comment request; on failure the callback runs before the toast.
     */
    public class DeleteLiveTask extends AsyncTask<CommentRequest, Integer, ApiResult> {

        public CommentRequest request;

        public ActionCallback callback;

        public DeleteLiveTask(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(CommentRequest... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                request = params[0];

                return api.submitComment(request);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            String errorDesc = null;
            if (result != null && "0".equals(result.getStatus())) {
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                if (callback != null) {
                    callback.onResult(false);
                }
                errorDesc = result == null || TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();
                showToastMessage(errorDesc);
            }
        }
    }

    /**
     * Records a viewer's visit on the server.
     */
    public class UpdateLiveTask extends AsyncTask<LiveViewer, Integer, ApiResult> {

        public LiveViewer viewer;

        public ActionCallback callback;

        public UpdateLiveTask(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(LiveViewer... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                viewer = params[0];

                return api.recordView(viewer);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            String errorDesc = null;
            if (result != null && "0".equals(result.getStatus())) {
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                errorDesc = result == null || TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();
                showToastMessage(errorDesc);

                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    /**
     * Deletes the live by id on the server.
     */
    public class LiveInfoTask extends AsyncTask<String, Integer, ApiResult> {

        public String liveId;

        public ActionCallback callback;

        public LiveInfoTask(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                liveId = params[0];

                return api.deleteLive(liveId);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            // Hides the dialog that showDeleteMenu shows before deleting.
            hideProgressDialog();
            String errorDesc = null;
            if (result != null && "0".equals(result.getStatus())) {
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                errorDesc = result == null || TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();
                showToastMessage(errorDesc);
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    /**
     * Only the server end call is made; unlike ExitLiveTask it neither stops the publisher nor
     * touches the float.
     */
    public class CloseLiveTask extends AsyncTask<LiveInfo, Integer, ApiResult> {

        public LiveInfo liveInfo;

        public ActionCallback callback;

        public CloseLiveTask(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(LiveInfo... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                liveInfo = params[0];

                return api.endLive(liveInfo);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            String errorDesc = null;
            if (result != null && "0".equals(result.getStatus())) {
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                errorDesc = result == null || TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();

                showToastMessage(errorDesc);

                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    /**
     * Fetches live info for loadLiveInfo and fetchLiveInfo. It always hides the progress dialog,
     * and showError decides whether a failure toasts.
     */
    public class LiveFetchTask extends AsyncTask<LiveInfo, Integer, ApiResult> {

        public LiveInfo liveInfo;

        public boolean showError = true;

        public ActionCallback callback;

        public LiveFetchTask(ActionCallback callback, boolean showError) {
            this.callback = callback;
            this.showError = showError;
        }

        @Override
        public ApiResult doInBackground(LiveInfo... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                liveInfo = params[0];

                return api.getLive(liveInfo);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            hideProgressDialog();
            String errorDesc = null;
            if (result != null && "0".equals(result.getStatus())) {
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                // Both callers in this class pass false, so failures reach the caller only through
                // the callback.
                if (showError) {
                    errorDesc = result == null || TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();

                    showToastMessage(errorDesc);
                }

                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    /**
     * Grants a user the live right in a group.
     */
    public class JoinLiveTask extends AsyncTask<String, Integer, ApiResult> {

        public String groupId;

        public String userId;

        public ActionCallback callback;

        public JoinLiveTask(ActionCallback callback) {
            this.callback = callback;
        }

        @Override
        public ApiResult doInBackground(String... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                groupId = params[0];

                userId = params[1];

                return api.setRight(groupId, userId);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            String errorDesc = null;
            if (result != null && "0".equals(result.getStatus())) {
                // The user id is stored under the group id, the same key getLiveRight reads and
                // LiveRightTask writes.
                MyApplication.getApplicationInstance().preferences.put(groupId, userId);
                if (callback != null) {
                    callback.onResult(true);
                }
            } else {
                errorDesc = result == null || TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();

                showToastMessage(errorDesc);

                if (callback != null) {
                    callback.onResult(false);
                }
            }
        }
    }

    /**
     * Reports a live and gives feedback only when the request fails.
     */
    public class ReportLiveTask extends AsyncTask<StringPair, Integer, ApiResult> {

        public StringPair pair;

        public ReportLiveTask() {
        }

        @Override
        public ApiResult doInBackground(StringPair... params) {
            try {
                VideoLiveApi api = new VideoLiveApi(context);

                pair = params[0];

                return api.tipOff(pair);
            } catch (Exception e) {
                Log.exception(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(ApiResult result) {
            String errorDesc = null;
            if (result == null || !"0".equals(result.getStatus())) {
                errorDesc = result == null || TextUtils.isEmpty(result.getDesc()) ? context.getString(R.string.fail) : result.getDesc();
                showToastMessage(errorDesc);
            }
        }
    }

    /**
     * liveData is whatever LiveManager holds for the group, and it is null when no room is stored.
     */
    public void openLiveActivity(String groupId) {
        Intent intent = new Intent(context, LiveActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("liveData", LiveManager.getInstance().getRoom(groupId));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The progress dialog is hidden by LiveRightTask and again by this callback. Only a right of
     * "1" opens LiveActivity; any other value shows a not-allowed toast, and a failed fetch shows
     * its own message.
     */
    public void openLiveForGroup(final LiveInfo liveInfo) {
        showProgressDialog(R.string.wait, true);
        final String groupId = liveInfo.groupId;
        fetchLiveRight(groupId, new ActionCallback() {
            @Override
            public void onResult(boolean isOk) {
                LiveController.this.hideProgressDialog();
                if (isOk) {
                    // Read from the preference that LiveRightTask has just written for this group.
                    String right = getLiveRight(groupId);
                    if ("1".equals(right)) {
                        Intent intent = new Intent(context, LiveActivity.class);
                        intent.putExtra("liveData", liveInfo);
                        startActivityFromHere(intent);
                    } else {
                        LiveController.this.showToast(R.string.app_live_group_not_allow_live);
                    }
                } else {
                    LiveController.this.showToastMessage(context.getString(R.string.app_live_get_right_fail));
                }
            }
        });
    }

    /**
     * Only index 0 exists. It shows a wait dialog that LiveInfoTask hides, deletes the live, and
     * reports (0, ok) through onItemResult.
     */
    public void showDeleteMenu(final LiveInfo liveInfo, final ResultCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setItems(new String[]{context.getResources().getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    LiveController.this.showProgressDialog(R.string.wait, true);
                    deleteLive(liveInfo, new ActionCallback() {
                        @Override
                        public void onResult(boolean isOk) {
                            if (callback != null) {
                                callback.onItemResult(0, isOk);
                            }
                        }
                    });
                }
            }
        });
        builder.show();
    }

    /**
     * The title is set only when the name is non-empty; the item order must match the indexes
     * ItemMenuListener handles.
     */
    public void showItemMenu(final LiveInfo info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(info.name)) {
            builder.setTitle(info.name);
        }
        builder.setItems(new String[]{context.getResources().getString(R.string.app_live_info_more_data), context.getResources().getString(R.string.app_live_info_more_rename)},
                new LiveController$ItemMenuListener(this, info));
        builder.show();
    }

    /**
     * Request code 0 returns the result to the activity held in context, which must be an
     * Activity.
     */
    public void openRename(LiveInfo liveInfo) {
        Intent intent = new Intent(context, LiveCreatorChangeNameActivity.class);
        intent.putExtra("liveData", liveInfo);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * Only the id is sent; LiveInfoTask performs the delete.
     */
    public void deleteLive(final LiveInfo liveInfo, final ActionCallback callback) {
        new LiveInfoTask(callback).execute(liveInfo.liveId);
    }

    /**
     * Send builds one extension message for the live and posts it as text to each listed group.
     * With finishOnSend set, the current activity then finishes and the broadcast screen comes
     * back.
     */
    public void shareToGroups(final LiveInfo liveInfo, final ArrayList<String> supportGroups, final boolean finishOnSend) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.app_live_share_dialog_msg)
                .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // If a put fails, the error is logged and the message still goes out with
                        // the fields added so far.
                        JSONObject data = new JSONObject();
                        try {
                            data.put("liveName", liveInfo.name);
                            data.put("liveStartTime", liveInfo.startTime);
                            data.put("liveLengthTime", liveInfo.lengthTime);
                            data.put("liveCreatorUsername", liveInfo.creator);
                        } catch (JSONException e) {
                            Log.exception(e);
                        }

                        // Fields are joined as key=value pairs with the same separator that
                        // isLiveRoomMessage appends to. Subtype 2 is the case it accepts and tags
                        // with the group id. The JSON payload is Base64-encoded from the
                        // platform's default charset.
                        String content = "m1_extend_msg@@@example-chat@@@v1.0" +
                                "|||type=61" +
                                "|||subtype=2" +
                                "|||liveId=" + liveInfo.liveId +
                                "|||content=" + Base64Util.encode(data.toString().getBytes());

                        // One message per group; an empty list sends nothing but still runs the
                        // finish step.
                        for (String groupId : supportGroups) {
                            ChatCleaner.getInstance().sendText(groupId, content);
                        }

                        // resumeFloat reopens LiveActivity and removes a creator float if one
                        // exists.
                        if (finishOnSend) {
                            ((Activity) context).finish();
                            resumeFloat();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Offers the share dialog for the live's own group only, without leaving the current screen.
     */
    public void shareLiveToList(final LiveInfo liveInfo) {
        ArrayList<String> groups = new ArrayList<>();
        groups.add(liveInfo.groupId);
        shareToGroups(liveInfo, groups, false);
    }

    public void closeLive(final LiveInfo liveInfo, final ActionCallback callback) {
        new CloseLiveTask(callback).execute(liveInfo);
    }

    /**
     * When the pop view exists, its player stops and its group id is passed on; otherwise the
     * viewer starts without a groupId extra.
     */
    public void openViewer(Activity activity) {
        View topLayout = activity.findViewById(R.id.topLayout);
        View popView;
        LiveInfo liveData;
        if (topLayout != null && (popView = topLayout.findViewById(R.id.app_live_viewer_pop_view)) != null) {
            LiveViewerPopView viewerPopView = (LiveViewerPopView) popView;
            stopPlayer(viewerPopView.videoView);
            liveData = viewerPopView.getLiveData();
        } else {
            liveData = null;
        }
        Intent intent = new Intent(activity, LiveViewerActivity.class);
        if (liveData != null) {
            intent.putExtra("groupId", liveData.groupId);
        }
        activity.startActivity(intent);
    }

    /**
     * An Activity context starts the intent directly. Otherwise the app's top activity is used,
     * and as a last resort the held context starts it with FLAG_ACTIVITY_NEW_TASK.
     */
    public final void startActivityFromHere(Intent intent) {
        if (context instanceof Activity) {
            context.startActivity(intent);
        } else {
            Activity activity = MyApplication.getApplicationInstance().appConfig == null ? null : MyApplication.getApplicationInstance().appConfig.getTopActivity();
            if (activity != null) {
                activity.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
