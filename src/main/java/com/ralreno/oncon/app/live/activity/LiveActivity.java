/*
 * Runs the creator's side of a live broadcast. A camera preview publishes through LiveController,
 * and screens are swapped inside topLayout as the live moves from setup to countdown to
 * broadcasting to ended. With no push URL, LiveCreateView handles setup. Its countDownCallback
 * swaps in LiveCreatorLiveView and a centered countdown, then calls controller.addLive with
 * startCallback, which either starts publishing or finishes the activity. With a push URL, the
 * live view appears and publishing starts at once. Ending swaps in LiveCreatorEndView in portrait,
 * and IM live-op events for this room either end the live or refresh the live view.
 */
package com.ralreno.oncon.app.live.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.app.live.LiveController;
import com.ralreno.oncon.app.live.widget.LiveCreateCountDownView;
import com.ralreno.oncon.app.live.widget.LiveCreateView;
import com.ralreno.oncon.app.live.widget.LiveCreatorEndView;
import com.ralreno.oncon.app.live.widget.LiveCreatorLiveView;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.HashMap;

import net.midezo.yasea.SrsCameraView;

import unnamed.ActionCallback;
import unnamed.LiveInfo;
import unnamed.LiveManager;
import unnamed.LiveOpListener;

public class LiveActivity extends BaseActivity implements LiveOpListener {

    public RelativeLayout topLayout;
    public SrsCameraView cameraView;
    public LiveCreateView createView;
    public LiveCreateCountDownView countDownView;
    public LiveCreatorLiveView liveView;
    public LiveCreatorEndView endView;

    public LiveInfo liveInfo;
    public LiveController controller;

    @Override
    public void onLiveOp(HashMap<String, String> data) {
        // Events whose liveId differs from this room's liveId are ignored.
        String type = data.get("type");
        String liveId = data.get("liveId");
        if (liveInfo.liveId.equals(liveId)) {
            // For type "60", an opType of "5" or "6" ends the live; any other opType only
            // refreshes the live view.
            if ("60".equals(type)) {
                final String state = data.get("opType");
                if ("6".equals(state) || "5".equals(state)) {
                    // Views are touched only on the main thread, so the work is posted with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If a live view with an end callback exists, the end goes through the
                            // same path as a creator-initiated end. Otherwise publishing is
                            // stopped, the room is removed from LiveManager and the activity
                            // closes.
                            if (liveView != null && liveView.endCallback != null) {
                                liveView.endCallback.onComplete(true);
                            } else {
                                controller.stopPublishing();
                                LiveManager.getInstance().removeRoomAndNotify(liveInfo);
                                finish();
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (liveView != null) {
                                // Redraws from the current liveInfo; this branch copies none of
                                // the event's other fields into it.
                                liveView.setLiveData(liveInfo);
                            }
                        }
                    });
                }
            } else if ("59".equals(type)) {
                // For type "59", only a liveState of "0" ends the live; other states are ignored.
                String liveState = data.get("liveState");
                if ("0".equals(liveState)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (liveView != null && liveView.endCallback != null) {
                                liveView.endCallback.onComplete(true);
                            } else {
                                controller.stopPublishing();
                                LiveManager.getInstance().removeRoomAndNotify(liveInfo);
                                finish();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(4718720);
        setContentView(R.layout.app_live_activity);

        LiveInfo liveData = getIntent().hasExtra("liveData") ?
                (LiveInfo) getIntent().getSerializableExtra("liveData") : null;
        // liveData is dereferenced here before the null check below, so the intent must carry
        // "liveData".
        // A group's live room is the group: a live opened from a group chat names only its group.
        String roomId = TextUtils.isEmpty(liveData.roomId) ? liveData.groupId : liveData.roomId;
        // A room that LiveManager already holds is reused, so a creator who returns to a running
        // live resumes it. Otherwise a new LiveInfo is built from the intent's data.
        liveInfo = LiveManager.getInstance().getRoom(roomId);
        if (liveInfo == null) {
            liveInfo = new LiveInfo();
            liveInfo.roomId = roomId;
            liveInfo.groupId = liveData.groupId;
            if (liveData != null) {
                liveInfo.name = liveData.name;
                liveInfo.description = liveData.description;
                liveInfo.privacy = liveData.privacy;
            }
        } else {
            // An existing room whose creator is not the bound phone number of the current account
            // closes the activity before any listener or view is set up.
            if (!AccountData.getInstance().getBindphonenumber().equals(liveInfo.creator)) {
                finish();
                return;
            }
        }

        // The controller must exist before initViews, which hands it the camera view. The listener
        // registration lets live-op events reach onLiveOp until onDestroy removes it.
        controller = new LiveController(this);
        MyApplication.getApplicationInstance().addListener("LISTENER_IM_LIVE_OP", this);
        initViews();
    }

    /**
     * An empty push URL takes the setup path; a non-empty one goes straight to broadcasting.
     */
    public final void initViews() {
        topLayout = findViewById(R.id.topLayout);
        cameraView = findViewById(R.id.camera);
        controller.initPublisher(cameraView);
        if (TextUtils.isEmpty(liveInfo.getPushUrl())) {
            createView = new LiveCreateView(this);
            createView.setLiveData(liveInfo);
            createView.setLiveController(controller);
            // Ignores isSuccess. It removes the setup view, shows the live view and overlays a
            // centered countdown.
            createView.countDownCallback = new ActionCallback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    topLayout.removeView(createView);
                    liveView = new LiveCreatorLiveView(LiveActivity.this);
                    liveView.setLiveData(liveInfo);
                    liveView.setLiveController(controller);
                    topLayout.addView(liveView);

                    countDownView = new LiveCreateCountDownView(LiveActivity.this);
                    RelativeLayout.LayoutParams countDownViewParams = new RelativeLayout.
                            LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    countDownViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    topLayout.addView(countDownView, countDownViewParams);

                    countDownView.start(new ActionCallback() {
                        @Override
                        public void onComplete(boolean isSuccess) {
                            topLayout.removeView(countDownView);

                            // createView is already off the layout, but its startCallback field is
                            // still read here and receives the result of addLive.
                            controller.addLive(liveInfo, createView.startCallback);
                        }
                    });
                }
            };
            createView.startCallback = new ActionCallback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    if (isSuccess) {
                        // liveView is non-null here because the countdown callback created it
                        // before calling addLive.
                        controller.startPublishing(liveInfo.getPushUrl());
                        // On this path, ending does not call endLive. It swaps in the end view,
                        // then refreshes liveInfo from the server and redraws the end view with
                        // it.
                        liveView.endCallback = new ActionCallback() {
                            @Override
                            @SuppressLint("SourceLockedOrientationActivity")
                            public void onComplete(boolean isSuccess) {
                                if (isSuccess) {
                                    topLayout.removeView(liveView);
                                    int configuration = getResources().getConfiguration().orientation;
                                    if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    }
                                    // The null check keeps a second end view from being added if
                                    // the end is triggered twice, for example by a live-op event
                                    // and by the creator.
                                    if (endView == null) {
                                        endView = new LiveCreatorEndView(LiveActivity.this);
                                        endView.setLiveData(liveInfo);
                                        endView.setLiveController(controller);
                                        topLayout.addView(endView);
                                    }
                                    controller.fetchLiveInfo(liveInfo, true, new ActionCallback() {
                                        @Override
                                        public void onComplete(boolean isSuccess) {
                                            if (endView != null) {
                                                endView.setLiveData(liveInfo);
                                            }
                                        }
                                    });
                                }
                            }
                        };
                    } else {
                        // If adding the live fails, the creator is sent back out of the activity.
                        finish();
                    }
                }
            };
            topLayout.addView(createView);
        } else {
            liveView = new LiveCreatorLiveView(this);
            liveView.setLiveData(liveInfo);
            liveView.setLiveController(controller);
            topLayout.addView(liveView);

            controller.startPublishing(liveInfo.getPushUrl());

            // On this path, ending first calls controller.endLive. The swap to the end view runs
            // in its callback whatever that callback's isSuccess is.
            liveView.endCallback = new ActionCallback() {
                @Override
                public void onComplete(boolean isSuccess) {
                    if (isSuccess) {
                        controller.endLive(liveInfo, new ActionCallback() {
                            @Override
                            @SuppressLint("SourceLockedOrientationActivity")
                            public void onComplete(boolean isSuccess) {
                                topLayout.removeView(liveView);
                                int configuration = getResources().getConfiguration().orientation;
                                if (configuration == Configuration.ORIENTATION_LANDSCAPE) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                }

                                if (endView == null) {
                                    endView = new LiveCreatorEndView(LiveActivity.this);
                                    endView.setLiveData(liveInfo);
                                    endView.setLiveController(controller);
                                    topLayout.addView(endView);
                                }
                            }
                        });
                    }
                }
            };
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves normally before broadcasting begins or once the end view is shown. While
        // broadcasting, it shows the creator float button instead of leaving.
        if (liveView == null) {
            super.onBackPressed();
        } else if (endView == null) {
            controller.showCreatorFloatButton(liveInfo);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The camera view is handed to the controller again on every resume.
        controller.setCameraView(cameraView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the camera, releases the live view and unregisters from live-op events so that
        // nothing reaches the destroyed activity.
        if (cameraView != null) {
            cameraView.stopCamera();
        }
        if (liveView != null) {
            liveView.release();
        }
        MyApplication.getApplicationInstance().removeListener("LISTENER_IM_LIVE_OP", this);
    }
}
