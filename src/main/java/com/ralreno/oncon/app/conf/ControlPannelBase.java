/*
 * Android control bar for a conference call. It keeps the local mic, speaker, camera, transmitting
 * and sharing flags and applies them to the call core's mic and audio route, to a camera view with
 * an RTMP publisher, and to screen sharing through the ConfMenuController. Every constructor sets
 * the flags and then runs init, which calls the subclass's prepareViews before bindViews. Host
 * commands come in through onConfEvent and reach dialogs and views as uiHandler messages. Publish
 * errors set publishState and schedule a restart after 5 seconds. setControler, setConf and
 * setCameraView must be called before any refresh or click, because those paths dereference the
 * objects they set.
 */
package com.ralreno.oncon.app.conf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.io.IOException;
import java.net.SocketException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import net.midezo.yasea.SrsCameraView;
import net.midezo.yasea.SrsEncodeHandler;
import net.midezo.yasea.SrsPublisher;

import org.linphone.call.CallActivityInterface;
import org.linphone.core.Call;
import org.linphone.core.Core;

import unnamed.ActionPopup;
import unnamed.CallInfo;
import unnamed.CallManager;
import unnamed.CallManager2;
import unnamed.CallStatusInfo2;
import unnamed.ClickGuard;
import unnamed.ConfManager;
import unnamed.ConfMenuController;
import unnamed.ConfService;
import unnamed.Conference;
import unnamed.DeviceUtils;
import unnamed.ForegroundWatcher;
import unnamed.NetworkUtil;
import unnamed.ShareButtonListener;
import unnamed.StreamEventHandler;

/**
 * 会议控制面板
 * 
 * 语音/视频操作、开关扬声器、开关摄像头、发送音视频到服务器
 */
public abstract class ControlPannelBase extends LinearLayout {

	//抽象函数
	public abstract void prepareViews();

	/**
	 * Called from ensurePublisher while LOCK is held, right before the SrsPublisher is built
	 * around cameraView.
	 */
	public abstract void preparePublisher();

	/**
	 * Called from ensurePublisher after the encode and RTMP handlers are attached and before
	 * setSendVideoOnly(true).
	 */
	public abstract void configureVideo();

	public abstract void configureAudio();

	/**
	 * One static lock shared by every panel. It guards the lazy creation of the dialogs, the
	 * camera view and the publisher.
	 */
	public static final Object LOCK = new Object();
	/**
	 * Holds either "speech" or "grid". toggleVideoMode flips between the two, and the orientation
	 * logic only acts in "speech".
	 */
	public String videoMode = "speech";// speech演讲  grid 九宫格

	public boolean cameraOn;
	/**
	 * While true, the button labels are hidden, the camera button is shown, and orientation
	 * changes can rotate the activity.
	 */
	public boolean transmitting;
	public boolean micOn;
	public boolean speakerOn;
	public boolean sharing;
	public boolean videoOn = true;// 视频会议，false 为纯语音
	/**
	 * Paused-state flag for local video, kept alongside the other state flags.
	 */
	public boolean videoPaused;// 本地视频已暂停

	public Conference conference;
	public ConfMenuController controller;
	public CallActivityInterface callInterface;

	//view
	public View muteButton;
	public View speakerButton;
	public View moreButton;
	public View cameraButton;
	public View switchVideoModeLayout;//视图模式
	public View shareButton;

	public ImageView muteIcon;
	public ImageView speakerIcon;
	public ImageView cameraIcon;
	public ImageView hangUpIcon;
	public ImageView switchVideoModeIcon;

	public TextView muteTextView;
	public TextView speakerTextView;
	public TextView moreTextView;
	public TextView cameraTextView;
	public TextView switchVideoModeTextView;

	public ActionPopup sharePopup;

	//摄像头
	public SrsCameraView cameraView;
	public SrsPublisher publisher;
	public View muteAllLayout;
	public View unmuteAllLayout;

	public TransmitListener transmitListener;
	public VideoModeListener videoModeListener;
	public ShareStateListener shareStateListener;
	public PublishStateListener publishStateListener;
	public StopListener stopListener;

	/**
	 * Mic and camera start from the stored preferences and the speaker starts on. init then calls
	 * the abstract prepareViews, which runs before any subclass field initializers have executed.
	 */
	public ControlPannelBase(Context context) {
		super(context);

		cameraOn = MyApplication.getApplicationInstance().preferences.isVideoEnabled();
		transmitting = false;
		micOn = MyApplication.getApplicationInstance().preferences.isAudioEnabled();
		speakerOn = true;
		sharing = false;

		init();
	}

	/**
	 * Same initial state and init call as the one-argument constructor.
	 */
	public ControlPannelBase(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		cameraOn = MyApplication.getApplicationInstance().preferences.isVideoEnabled();
		transmitting = false;
		micOn = MyApplication.getApplicationInstance().preferences.isAudioEnabled();
		speakerOn = true;
		sharing = false;

		init();
	}

	/**
	 * Same initial state and init call as the one-argument constructor.
	 */
	public ControlPannelBase(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		cameraOn = MyApplication.getApplicationInstance().preferences.isVideoEnabled();
		transmitting = false;
		micOn = MyApplication.getApplicationInstance().preferences.isAudioEnabled();
		speakerOn = true;
		sharing = false;

		init();
	}

	/**
	 * Same initial state and init call as the one-argument constructor. The four-argument
	 * LinearLayout constructor needs API 21.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public ControlPannelBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		cameraOn = MyApplication.getApplicationInstance().preferences.isVideoEnabled();
		transmitting = false;
		micOn = MyApplication.getApplicationInstance().preferences.isAudioEnabled();
		speakerOn = true;
		sharing = false;

		init();
	}

	// 本地的摄像头开关
	public void setCameraView(ImageView cameraView) {
		// 切换至 前后摄像头
		this.cameraSwitchView = cameraView;
		// Each tap moves to the next camera id. refreshCameraState and hideCameraControls
		// dereference cameraSwitchView, so this setter must run before either of them.
		this.cameraSwitchView.setOnClickListener(v -> switchCamera());
	}


	public ImageView cameraSwitchView;


	/**
	 * refreshShareVisibility dereferences this view, so it has to be set before sharing starts or
	 * stops.
	 */
	public void setShareBtn(View btn){
		shareButton = btn;
	}

	public void setConf(Conference conf){
		conference = conf;
		// The mute-all and unmute-all entries show only above two members, so 3 members shows them
		// and 2 hides them. These layouts are looked up in bindViews but not null-checked here.
		if(conference.getMemberCount() > 2){
			muteAllLayout.setVisibility(View.VISIBLE);
			unmuteAllLayout.setVisibility(View.VISIBLE);
		}else{
			muteAllLayout.setVisibility(View.GONE);
			unmuteAllLayout.setVisibility(View.GONE);
		}

		// If the mode is grid, this switches back to speech, unless a large conference is being
		// transmitted.
		refreshVideoModeView();

		// When this device is sharing but the conference names another number as sharer, the local
		// share is stopped and the current camera state is reported to the host.
		if (sharing && !AccountData.getInstance().getBindphonenumber().equalsIgnoreCase(conf.shareMobile)) {
			stopShare();
			controller.queryAndSetHost(AccountData.getInstance().getBindphonenumber(), cameraOn, null);
		}

	}

	public void setControler(ConfMenuController controller) {
		this.controller = controller;
	}

	public void refreshShareVisibility() {
		shareButton.setVisibility(this.sharing ? View.VISIBLE : View.GONE);
	}

	/**
	 * Routes audio and sets the mic on the core first, then redraws the buttons to match.
	 */
	public void refreshAudio() {
		applyAudioRoute();
		applyMicState();
		refreshAllControls();
	}

	public void refreshSpeakerState() {
		speakerIcon.setSelected(this.speakerOn);
		if (this.speakerTextView != null) {
			speakerTextView.setSelected(this.speakerOn);
			speakerTextView.setVisibility(transmitting? View.GONE : View.VISIBLE);
			// The label names the target of the next tap: with the speaker on it shows the
			// receiver text.
			speakerTextView.setText(this.speakerOn ? R.string.app_conf_receiver : R.string.app_conf_speaker);
		}
	}

	public void refreshMuteState() {
		// When the call is not active, the icon switches to the connect-audio look and the volume
		// animation stops whatever micOn says.
		if (controller.isCallActive()) { // 呼叫 已连接到服务器
			muteIcon.setImageResource(micOn ? R.drawable.app_conf_mute_icon_n : R.drawable.app_conf_mute_icon_h);
			muteIcon.setBackgroundResource(micOn ? R.drawable.app_conf_mute_icon_n_bg : R.color.transparent);
			if (muteTextView != null) {
				muteTextView.setSelected(!micOn);
				muteTextView.setVisibility(transmitting? View.GONE : View.VISIBLE);
				muteTextView.setText(this.micOn ? R.string.app_conf_mute : R.string.app_conf_unmute);
			}

			// The volume animation runs only while the mic is open on an active call.
			if (micOn) {
				startVolumeTimer();
			} else {
				cancelVolumeTimer();
			}

		} else {// 显示声音未接通
			muteIcon.setImageResource(R.drawable.app_conf_mute_icon_audio_off);
			muteIcon.setBackgroundResource(R.color.transparent);
			if (muteTextView != null) {
				muteTextView.setSelected(false);
				muteTextView.setVisibility(transmitting? View.GONE : View.VISIBLE);
				muteTextView.setText(R.string.app_conf_connect_audio);
			}

			cancelVolumeTimer();
		}
	}

	public void refreshMoreVisibility() {
		if (moreTextView != null) {
			// INVISIBLE rather than GONE keeps the label's space in the layout.
			moreTextView.setVisibility(transmitting ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public final void refreshVideoModeView() {
		// A large conference that is being transmitted keeps its current mode. Otherwise grid is
		// reset to speech, and speech is left as is.
		if (transmitting && conference != null && conference.isLargeConference()) {
			return;
		}
		if ("grid".equals(videoMode)) {
			toggleVideoMode();
		}
	}

	public void refreshCameraState() {
		// Selected means the camera is off, which is the inverse of cameraOn.
		cameraIcon.setSelected(!cameraOn);
		if (cameraTextView != null) {
			cameraTextView.setSelected(!cameraOn);
			cameraTextView.setText(cameraOn ? R.string.turn_off_camera : R.string.turn_on_camera);
		}

		cameraSwitchView.setVisibility(cameraOn ? VISIBLE : GONE);
	}

	/**
	 * Re-sends the transmit state to listeners. While transmitting, it shows the camera button and
	 * resumes publishing if the camera is on; startPublishing returns early when publishState is
	 * already 1, 2 or 3.
	 */
	public void refreshTransmit() {
		if (transmitListener != null) {
			transmitListener.onTransmitChanged(transmitting);
		}

		if (transmitting) {
			showCameraButton();
			refreshCameraState();
			if (cameraOn) {
				startPublishing();//摄像头
			}

			if(publishStateListener != null){
				publishStateListener.onPublishStateChanged(transmitting, cameraOn);
			}
		}

	}

	/**
	 * Enables the mute, speaker and more buttons and redraws each one from the current flags.
	 */
	public void refreshAllControls() {
		enableMuteButton();
		refreshMuteState();

		enableSpeakerButton();
		refreshSpeakerState();

		enableMoreButton();
		refreshMoreVisibility();
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void updateVisibility() {
		// orientation is updated in onConfigurationChanged, so the bar shows only in portrait.
		if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setVisibility(View.VISIBLE);
		} else {
			hide();
		}
	}

	public void onHeadsetChanged() {
		// A connected headset turns the speaker off and no headset turns it on. The route, mic and
		// views are then reapplied.
		speakerOn = !controller.isHeadsetConnected2();

		applyAudioRoute();
		applyMicState();
		refreshAllControls();

		if (transmitting) {
			refreshTransmit();
		}
	}

	public void applyMicState() {//是否静音
		CallManager.getCore().enableMic(micOn);
	}

	public void applyAudioRoute() {//扬声器路由  支持扬声器和耳机接听
		if (speakerOn) {
			CallManager.getAudioManager().routeAudioToSpeaker();
		} else {
			CallManager.getAudioManager().routeAudioToHeadset();
		}
	}

	/**
	 * Reached from the call core through callInterface. If the speaker is on and a headset is
	 * present, toggleSpeaker turns the speaker off; otherwise the speaker route is reapplied.
	 * Errors are only logged.
	 */
	public void refreshCallActions() {
		try {
			if (speakerOn) {
				if (controller.isHeadsetConnected2()) {
					toggleSpeaker();
				} else {
					applyAudioRoute();
					refreshSpeakerState();
				}
			}
		} catch (Throwable t) {
			Log.e(t);
		}
	}

	/**
	 * The mute, speaker, more, camera and hangUp views are used without null checks, so the layout
	 * must contain them. The video-mode and mute-all views are optional.
	 */
	public void bindViews() {
		muteButton = findViewById(R.id.mute);
		muteButton.setOnClickListener(v -> {
			// Quick repeat taps that ClickGuard blocks are dropped.
			if (ClickGuard.isBlocked()) {
				return;
			}

			if (controller.isCallActive()) { // 已连接到服务器
				boolean isHostMobile = controller.isHost(AccountData.getInstance().getBindphonenumber());
				// While mute-all is in force, a non-host who is muted cannot reopen the mic and
				// only gets a toast. Hosts, and members who are already unmuted, go through.
				if(conference.isMuteAll() && !isHostMobile && !micOn) {
					controller.showToast(R.string.app_conf_mic_force_has_opened);
					return;
				}

				toggleMic();
				// After toggling, the new mic state is reported for this device's bound number.
				controller.sendMuteToMember(AccountData.getInstance().getBindphonenumber(), micOn, null);

				controller.showToast(micOn ? R.string.app_conf_mic_enabled : R.string.app_conf_mic_disabled);

			} else {
				// Without an active call, a completed registration offers to connect audio. Every
				// other registration state shows the registering toast, and two of them also stop
				// screen recording or hang up the mic call.
				if (controller.isRegistrationOk()) {

					showChooseAudioDialog();// 声音未接通，选择接入声音

				} else if (controller.isRegistrationInProgress()) { // 呼叫进行中
					controller.showToast(R.string.sipcall_conf_registering);

				} else if (controller.isRegistrationNone()) { // 没有开始呼叫
					controller.showToast(R.string.sipcall_conf_registering);
					controller.stopScreenRecord();
				} else {
					controller.showToast(R.string.sipcall_conf_registering);
					controller.hangUpMicCall();
				}
			}
		});

		speakerButton = findViewById(R.id.speaker);
		speakerButton.setOnClickListener(v -> {
			toggleSpeaker();
			controller.showToast(speakerOn ? R.string.app_conf_speaker_enabled : R.string.app_conf_speaker_disabled);
		});

		moreButton = findViewById(R.id.more);
		// The transmit menu reports an action string. Either transmit action toggles transmitting,
		// either share action starts or ends sharing, and "disconnectAudio" ends the call.
		moreButton.setOnClickListener(v -> controller.showTransmitMenu((action, success) -> {
			if ("transmit2voice".equals(action) || "transmit2video".equals(action)) {
				toggleTransmitAndHide();
				controller.showToast(transmitting ? R.string.app_conf_transmit_enabled
						: R.string.app_conf_transmit_disabled);
			}else if("startShare".equals(action) || "endShare".equals(action)){

				// Screen sharing is offered only on API 21 and above; older devices get a toast.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					if (sharing) {
						toggleShare();
					}else{
						// The camera must be off before sharing starts. If no one is sharing, or
						// this device is already the sharer, the request goes straight out;
						// otherwise a popup offers to share anyway.
						if (cameraOn) {
							controller.showToast(R.string.app_conf_end_camera_first);
						} else if(TextUtils.isEmpty(conference.shareMobile) || AccountData.getInstance().getBindphonenumber().equals(conference.shareMobile)){
							toggleShare();
						}else{
							// The popup is built once and reused for later taps.
							if(sharePopup == null){
								sharePopup = new ActionPopup((Activity)getContext());
								sharePopup.setTitle(R.string.app_conf_someone_sharing);
								sharePopup.addAction(R.string.share, new ShareButtonListener(ControlPannelBase.this), false);
							}

							sharePopup.showAtLocation(((Activity)getContext()).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						}
					}
				} else {
					controller.showToast(R.string.app_conf_share_version_atleast_21);
				}

			}else if("disconnectAudio".equals(action)){
				controller.terminateCall(); //结束通话，中止
				controller.showToast(R.string.app_conf_disconnect_audio);
			}
		}));

		cameraButton = findViewById(R.id.camera);
		cameraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera cannot be toggled while sharing. Otherwise it is flipped and the new
				// state is reported to the host.
				if (sharing) {
					controller.showToast(R.string.app_conf_end_share_first);
				} else {
					syncCameraState();

					controller.showToast(cameraOn ? R.string.app_conf_camera_enabled : R.string.app_conf_camera_disabled);
				}
			}
		});

		muteIcon = findViewById(R.id.muteIV);

		speakerIcon = findViewById(R.id.speakerIV);

		ImageView moreIcon = findViewById(R.id.moreIV);

		cameraIcon = findViewById(R.id.cameraIV);

		muteTextView = findViewById(R.id.muteTV);

		speakerTextView = findViewById(R.id.speakerTV);

		moreTextView = findViewById(R.id.moreTV);

		cameraTextView = findViewById(R.id.cameraTV);

		hangUpIcon = findViewById(R.id.hangUp);
		// Order on exit: an unanswered outgoing call is marked cancelled, the camera is turned
		// off, and any share is ended. Then destroy and exit wait for the controller's callback
		// before ending the call and notifying stopListener, and any other action notifies right
		// away.
		hangUpIcon.setOnClickListener(v -> controller.showExitMenu((action, success) -> {
			try {
				controller.showProgressDialog(R.string.wait, true);

				if (CallManager2.getInstance().callInfo != null
					&& CallInfo.CallState.NO_ANSWER == CallManager2.getInstance().callInfo.state) {
					CallManager2.getInstance().callInfo.state = CallInfo.CallState.CANCEL;
				}

				// syncCameraState flips cameraOn, so this turns the camera off and reports false
				// to the host.
				if (cameraOn) {
					syncCameraState();
				}
				controller.hideProgressDialog();

				if (sharing) {
					controller.sendShareRequest("1", "2", null);
					controller.stopScreenShare();
				}

				if("OP_DESTROY_MEETING".equals(action)){
					controller.queryConfStatus((result, done) -> {
						terminateCall();
						notifyStopListener();
					});

				}else if("OP_EXIT_MEETING".equals(action)){
					controller.exitMeeting((result, done) -> {
						terminateCall();
						notifyStopListener();
					});

				}else{
					notifyStopListener();
				}

				// This runs right after the destroy or exit request is sent, not inside its
				// callback.
				ConfManager.updateConfState(conference.confId);
			} catch (Throwable t) {
				Log.e(t);
				controller.hideProgressDialog();
				notifyStopListener();
			}
		}));

		//视频模式
		switchVideoModeTextView = findViewById(R.id.switch_videomode);
		switchVideoModeLayout = findViewById(R.id.switch_videomode_layout);
		switchVideoModeIcon = findViewById(R.id.switch_videomode_iv);
		// The video-mode switch is optional in the layout and is wired only when present.
		if(switchVideoModeLayout != null){
			switchVideoModeLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleVideoMode();
				}
			});
		}

		muteAllLayout = findViewById(R.id.mute_all_layout);
		TextView muteAllTextView = findViewById(R.id.mute_all);
		ImageView muteAllIcon = findViewById(R.id.mute_all_iv);
		if(muteAllLayout != null){
			muteAllLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the host gets the mute menu; others get a no-permission toast. The
					// unmute entry below follows the same rule.
					if (controller.isHost(AccountData.getInstance().getBindphonenumber())) {
						controller.showMuteMenu();
					} else {
						controller.showToast(R.string.app_conf_mute_all_no_right);
					}
				}
			});
		}

		unmuteAllLayout = findViewById(R.id.unmute_all_layout);
		TextView unmuteAllTextView = findViewById(R.id.unmute_all);
		ImageView unmuteAllIcon = findViewById(R.id.unmute_all_iv);
		if(unmuteAllLayout != null){
			unmuteAllLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (controller.isHost(AccountData.getInstance().getBindphonenumber())) {
						controller.showUnmuteMenu();
					} else {
						controller.showToast(R.string.app_conf_mute_cancel_no_right);
					}
				}
			});
		}
	}

	public AlertDialog chooseAudioDialog;
	public AlertDialog unmuteDialog;
	public OrientationEventListener orientationListener;


	/**
	 * Views are prepared and bound first. The call core then gets callInterface, so its in-call
	 * refresh reaches refreshCallActions, and release clears it again. On returning to the
	 * foreground while sharing, toggleShare sends an end-share request.
	 */
	public void init() {
		prepareViews();
		bindViews();

		// The new ConfService is built for its side effects and not kept.
		new ConfService(getContext());

		callInterface = new CallActivityInterface() {

			@Override
			public void refreshInCallActions() {
				refreshCallActions();
			}

			@Override
			public void resetCallControlsHidingTimer() {
			}
		};
		CallManager.getCallCore().setCallInterface(callInterface);

		ForegroundWatcher.register(new ForegroundWatcher.ForegroundListener() {
			@Override
			public void onForeground() {
				if (sharing) {
					toggleShare();
				}
			}
		});
	}


	/**
	 * Set by release and terminateCall and not reset anywhere in this class. Once set, the volume
	 * task, handleError and scheduleRestartPublish stop doing work.
	 */
	public AtomicBoolean stopping = new AtomicBoolean(false);
	/**
	 * Timer period in milliseconds for the volume animation, also split into its sub-steps.
	 */
	public int volumeInterval = 100;
	public Timer volumeTimer;
	public TimerTask volumeTask;

	public boolean isSpeechMode() {
		return "speech".equals(videoMode);
	}

	public AlertDialog openCameraDialog;

	/**
	 * Starts as portrait and is replaced on each configuration change. updateVisibility reads it.
	 */
	public int orientation = Configuration.ORIENTATION_PORTRAIT;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		orientation = newConfig.orientation;

		if (cameraOn) {
			if (cameraView != null) {
				cameraView.stopCamera();
			}

			if (publisher != null) {
				publisher.setScreenOrientation(orientation);
			}

			if (cameraView != null) {
				cameraView.startCamera();
			}

			if (cameraView != null) {
				cameraView.enableEncoding();
			}
		}
	}

	/**
	 * stopping is set first so error and restart callbacks arriving during teardown return early.
	 * A pending restart is removed before the publisher is stopped and destroyed. The volume timer
	 * is cancelled outside the try, so it still stops if an earlier step throws.
	 */
	public void release() {
		try {
			stopping.compareAndSet(false, true);

			if (restartHandler != null) {
				restartHandler.removeCallbacks(restartRunnable);
			}

			if (publisher != null) {
				publisher.stopPublish();
				publisher.stopRecord();
				publisher.onDestroy();
			}

			controller.stopScreenShare();

			CallManager.getCallCore().setCallInterface(null);

			disableOrientationListener();
		} catch (Throwable t) {
			Log.e(t);
		}

		cancelVolumeTimer();
	}

	/**
	 * Acts only with the camera on and a publisher present; any failure is logged.
	 */
	public void pauseRecord() {
		try {
			if (cameraOn && publisher != null) {
				publisher.pauseRecord();
			}
		} catch (Throwable t) {
			Log.e(t);
		}
	}

	/**
	 * Mirror of pauseRecord, with the same guard and the same logging of failures.
	 */
	public void resumeRecord() {
		try {
			if (cameraOn && publisher != null) {
				publisher.resumeRecord();
			}
		} catch (Throwable t) {
			Log.e(t);
		}
	}
	/**
	 * Sends "1" while sharing and "2" otherwise. A successful reply of type "2" turns the camera
	 * off first, sets sharing, mirrors it into conference.speakerMode, starts capture and notifies
	 * the listener. A failed "2" changes nothing, and any other type stops sharing and reports the
	 * camera state.
	 */
	public void toggleShare() {
		// 申请或结束屏幕共享
		controller.sendShareRequest(sharing ? "1" : "2", "2",
				new ConfMenuController.ConfCallback() {
			@Override
			public void onResult(String type, boolean success){
				if("2".equals(type)){//我进行分享
					if(success){
						if (cameraOn) {
							toggleCamera();
						}
						sharing = true;
						conference.speakerMode = sharing;
						refreshShareVisibility();

						controller.startScreenCapture();
						if(shareStateListener != null){
							shareStateListener.onStart();
						}
					}
				}else {
					stopShare();
					controller.queryAndSetHost(AccountData.getInstance().getBindphonenumber(), cameraOn, null);
				}
			}
		});
	}


	/**
	 * Clears the flag and mirrors it into conference.speakerMode before the button is hidden and
	 * capture stops.
	 */
	public void stopShare() {
		sharing = false;
		conference.speakerMode = sharing;
		refreshShareVisibility();

		controller.stopScreenShare();

		if(shareStateListener != null){
			shareStateListener.onStop();
		}
	}

	/**
	 * Whatever the new transmit state, the more, mute and speaker labels end up invisible.
	 */
	public void toggleTransmitAndHide() {
		toggleTransmit();
		moreTextView.setVisibility(transmitting ? View.INVISIBLE : View.INVISIBLE);
		muteTextView.setVisibility(transmitting ? View.INVISIBLE : View.INVISIBLE);
		speakerTextView.setVisibility(transmitting ? View.INVISIBLE : View.INVISIBLE);
	}

	public void terminateCall() {
		// Marks stopping before ending the call, so the volume task and publish restarts stop as
		// well.
		stopping.compareAndSet(false, true);
		if (CallManager.getCallCore() != null) {
			CallManager.getCallCore().terminateCurrentCallOrConferenceOrAll();
		}
	}

	/**
	 * The view hides at once, while the publisher stops on a worker thread. The publisher object
	 * is kept, so a later startPublishing reuses it.
	 */
	public void stopPublishing() {
		// 关闭摄像头
		if (cameraView != null) {
			cameraView.setVisibility(View.INVISIBLE);
		}

		if (publisher != null) {
			// 在新线程中停止推流，避免阻塞主线程
			new Thread(() ->{
				try{
					publisher.stopPublish();
					publisher.stopRecord();
				}catch (Throwable throwable){
					Log.e(throwable);
				}
			}).start();

		}

	}

	public void switchCamera() {
		if (publisher != null) {
			// Cycles through the cameras. With 2 cameras, id 0 goes to 1 and id 1 goes back to 0.
			publisher.switchCameraFace((publisher.getCamraId() + 1) % Camera.getNumberOfCameras());
		}
	}

	public void setStatusPannel(StatusPannel statusPannel) {
	}

	public interface StopListener{
		void onStop();
	}

	/**
	 * Listener errors are logged, not thrown, so callers continue.
	 */
	public final void notifyStopListener() {
		try {
			if(stopListener != null){
				stopListener.onStop();
			}
		} catch (Throwable t) {
			Log.e(t);
		}
	}

	/**
	 * Unlike the hang-up menu, this turns the camera off without telling the host. It ends the
	 * call only when the call manager reports a non-zero call count, and the finally block always
	 * hides the dialog and notifies stopListener.
	 */
	public void hangUp() {
		try {
			controller.showProgressDialog(R.string.wait, true);

			// As in the hang-up menu, callInfo is checked for null. Any exception
			// is logged and stopListener still runs in finally.
			if (CallManager2.getInstance().callInfo != null
				&& CallInfo.CallState.NO_ANSWER == CallManager2.getInstance().callInfo.state) {
				CallManager2.getInstance().callInfo.state = CallInfo.CallState.CANCEL;
			}

			if (cameraOn) {
				toggleCamera();
			}

			if (sharing) {
				controller.stopScreenShare();
			}

			if (CallManager.getCallCount() != 0) {
				terminateCall();
			}

		} catch (Throwable t) {
			Log.e(t);
		} finally {
			try {
				controller.hideProgressDialog();

				if (stopListener != null) {
					stopListener.onStop();
				}

			} catch (Throwable t1) {
				Log.e(t1);
			}
		}
	}

	public void hideCameraControls() {
		// Hides the switch-camera icon as well as the camera button.
		cameraButton.setVisibility(View.GONE);
		cameraSwitchView.setVisibility(View.GONE);
	}

	public void showCameraButton() {
		cameraButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Flips the flag, applies the new route, then redraws the speaker button.
	 */
	public final void toggleSpeaker() {
		speakerOn = !speakerOn;

		applyAudioRoute();
		refreshSpeakerState();
	}

	public void enableMuteButton() {
		muteButton.setEnabled(true);
	}

	public void enableSpeakerButton() {
		speakerButton.setEnabled(true);
	}

	public void enableMoreButton() {
		moreButton.setEnabled(true);
	}

	/**
	 * The text and icon name the mode the next tap will switch to: after switching to grid, they
	 * show speech. Listeners get the new mode string.
	 */
	public void toggleVideoMode() {
		videoMode = "speech".equals(videoMode) ? "grid"  : "speech";
		switchVideoModeTextView.setText("speech".equals(videoMode) ? R.string.app_conf_video_mode_grid : R.string.app_conf_video_mode_speech);
		switchVideoModeIcon.setImageResource("speech".equals(videoMode) ? R.drawable.app_conf_video_view_grid : R.drawable.app_conf_video_view_speech);

		if(videoModeListener != null){
			videoModeListener.onVideoModeChanged(videoMode);
		}
	}

	/**
	 * The conference is locked while transmitting. Turning on shows the camera button and, when
	 * video is enabled in preferences, flips the camera. Turning off hides the camera controls,
	 * turns the camera off, ends any share and returns grid to speech.
	 */
	public void toggleTransmit() {
		transmitting = !transmitting;

		conference.setLocked(transmitting);

		if (transmitListener != null) {
			transmitListener.onTransmitChanged(transmitting);
		}

		if (transmitting) {
			showCameraButton();

			if (MyApplication.getApplicationInstance().preferences.isVideoEnabled()) {
				syncCameraState();
			}

			if (publishStateListener != null) {
				publishStateListener.onPublishStateChanged(transmitting, cameraOn);
			}

		} else {
			hideCameraControls();

			if (cameraOn) {
				syncCameraState();
			}

			if (sharing) {
				toggleShare();
			}

			if ("grid".equals(videoMode)) {
				toggleVideoMode();
			}
		}

		refreshVideoModeView();
	}

	/**
	 * conference.showVideo is set to the mic flag. The core must be non-null here, because
	 * enableMic is called on it directly.
	 */
	public final void toggleMic() {
		Core core = CallManager.getCore();

		micOn = !micOn;
		conference.showVideo = micOn;
		core.enableMic(micOn);

		refreshMuteState();
	}

	/**
	 * toggleCamera can refuse to turn on when the camera is in use, so the host is told whatever
	 * cameraOn ends up as.
	 */
	public void syncCameraState() {
		toggleCamera();

		controller.queryAndSetHost(AccountData.getInstance().getBindphonenumber(), cameraOn, null);
	}


	/**
	 * Acts only while transmitting in speech mode. -1 is the listener's unknown-orientation value
	 * and is ignored.
	 */
	public class LocalOrientationListener extends OrientationEventListener {

		public LocalOrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int originDegrees) {
			if (!transmitting) {
				Log.d("ControlPannelBase.LocalOrientationEventListener.onOrientationChanged.willTransmit:" + transmitting);
				return;
			}

			if("grid".equals(videoMode)){
				Log.d("ControlPannelBase.LocalOrientationEventListener.onOrientationChanged.videoViewMode:" + videoMode);
				return;
			}

			if (originDegrees == -1) {
				Log.d("ControlPannelBase.LocalOrientationEventListener.onOrientationChanged.o:" + originDegrees);
				return;
			}

			int degrees = 0;
			// Only three bands are accepted: 0 to 20 and 340 to 360 give 0, while 250 to 290 meet
			// the 45–315 test but neither inner test and give 270. For example, 265 becomes 270
			// and 10 becomes 0.
			if ((originDegrees >= 0 && originDegrees <=20) || (originDegrees >= 340 && originDegrees <= 360) || (originDegrees >= 250 && originDegrees <= 290)) {
				// 竖着向上置放为0，横着置放为90或270，竖着向下置放为180
				degrees = 0;

				if (originDegrees >= 45 && originDegrees <= 315) {
					degrees = 270;
					if (originDegrees < 135) {
						degrees = 90;
					}
					else if (originDegrees < 225){
						degrees = 180;
					}
				}
			} else {
				Log.d("ControlPannelBase.LocalOrientationEventListener.onOrientationChanged.o:" + originDegrees);
				return;
			}

			// A reading that matches the applied angle cancels nothing and is dropped.
			boolean angleChanged = appliedAngle != degrees;
			if (!angleChanged) {
				Log.d("ControlPannelBase.LocalOrientationEventListener.onOrientationChanged.mAlwaysChangingPhoneAngle:" + appliedAngle + ";degrees:" + degrees);
				return;
			}

			// A new target restarts the one-second wait. Repeats of the same pending target leave
			// the timer as it is.
			boolean newRequestNextAngle = ControlPannelBase.this.newAngle != degrees;
			if(newRequestNextAngle){
				ControlPannelBase.this.newAngle = degrees;

				newAngleStartTime = System.currentTimeMillis();

				angleHandler.removeCallbacks(angleRunnable);
				angleHandler.postDelayed(angleRunnable, angleDelay);

			}else{
				Log.d("ControlPannelBase.LocalOrientationEventListener.onOrientationChanged.degrees:" + degrees + ";mNewAngle:" + ControlPannelBase.this.newAngle);
			}

		}
	}

	/**
	 * -1 makes the first accepted reading count as a change.
	 */
	public int appliedAngle = -1;
	public int newAngle = -1;
	public long newAngleStartTime = 0;
	/**
	 * Wait, in milliseconds, before a pending angle is applied.
	 */
	public int angleDelay = 1 * 1000;
	public Handler angleHandler = new Handler();
	public Runnable angleRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d("ControlPannelBase.changeAngleRunnable.mNewAngleStartTime:" + newAngleStartTime);

			// Applies the angle only if the latest target has been pending for the full delay.
			if (System.currentTimeMillis() - newAngleStartTime >= angleDelay ) {
				applyNewAngle();
			}
		}
	};

	@SuppressLint("SourceLockedOrientationActivity")
	public final void applyNewAngle() {
		if ("grid".equals(videoMode)) {
			return;
		}

		appliedAngle = newAngle;
		int rotation = (360 - appliedAngle) % 360;
		Log.d("ControlPannelBase.applyNewAngle.mNewAngle:" + newAngle + ";rotation:" + rotation);

		int orientation = getResources().getConfiguration().orientation;
		if (rotation == 0 || rotation == 180) {
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

		} else if (rotation == 90 || rotation == 270) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

		}

	}

	public final void showOpenCameraDialog() {
		if (openCameraDialog == null) {
			synchronized (LOCK) {
				if (openCameraDialog == null) {
					// The message is chosen once, when the dialog is first built. Later changes to
					// sharing do not update it.
					int resId = sharing?
							R.string.app_conf_host_open_camera_alert_message_while_sharing :
							R.string.app_conf_host_open_camera_alert_message;

					openCameraDialog = new AlertDialog.Builder(getContext()).setMessage(resId).setPositiveButton(R.string.app_conf_host_open_camera_alert_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// If sharing, the share is ended first, and only in the server
							// callback does transmitting start and the camera flip. Without a
							// share, both happen at once.
							if (sharing) {
								controller.sendShareRequest("1", "1", new ConfMenuController.ConfCallback() {
									@Override
									public void onResult(String type, boolean success) {
										stopShare();
										if(!transmitting){
											toggleTransmit();
										}

										syncCameraState();
									}
								});
							} else {

								if(!transmitting){
									toggleTransmit();
								}

								syncCameraState();
							}
						}
					}).setNegativeButton(R.string.app_conf_host_open_camera_alert_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
				}
			}
		}

		// Shown only if it is not already visible, so repeated host requests do not stack dialogs.
		if (!openCameraDialog.isShowing()) {
			openCameraDialog.show();
		}
	}

	/**
	 * The listener is created once and re-enabled on later calls.
	 */
	public void enableOrientationListener() {
		if (orientationListener == null) {
			orientationListener = new LocalOrientationListener(getContext());
		}

		orientationListener.enable();
	}

	public void disableOrientationListener() {
		if (orientationListener != null) {
			orientationListener.disable();
		}
	}

	public void toggleCamera() {
		// Turning the camera on is refused with a toast when DeviceUtils.isCameraInUse() returns
		// true. Turning it off is always allowed.
		if(!cameraOn && DeviceUtils.isCameraInUse()){
			controller.showToast(R.string.app_conf_camera_in_use);
			return;
		}

		cameraOn = !cameraOn;

		// The buttons are redrawn before publishing starts or stops. The listener then gets both
		// transmitting and the new cameraOn.
		if (cameraOn) {
			refreshCameraState();
			startPublishing();// 开启摄像头
		} else {
			refreshCameraState();
			stopPublishing();// 关闭摄像头
		}

		if(publishStateListener != null){
			publishStateListener.onPublishStateChanged(transmitting, cameraOn);
		}

	}

	public final void showUnmuteDialog() {
		if (unmuteDialog == null) {
			synchronized (LOCK) {
				if (unmuteDialog == null) {
					unmuteDialog = new AlertDialog.Builder(getContext()).setMessage(R.string.app_conf_host_unmute_you_msg).setPositiveButton(R.string.app_conf_host_unmute_you_unmute, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Accepting the host's request opens the mic and reports it.
							toggleMic();

							controller.sendMuteToMember(AccountData.getInstance().getBindphonenumber(), micOn, null);

							controller.showToast(micOn ? R.string.app_conf_mic_enabled : R.string.app_conf_mic_disabled);
						}
					}).setNegativeButton(R.string.app_conf_host_unmute_you_mute, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Declining reports the unchanged, still-muted state back.
							controller.sendMuteToMember(AccountData.getInstance().getBindphonenumber(), micOn, null);
						}
					}).create();
				}
			}
		}

		if (!unmuteDialog.isShowing()) {
			unmuteDialog.show();
		}
	}

	/**
	 * Cancels both the timer and its task. startVolumeTimer makes new ones, so a cancelled pair is
	 * never reused.
	 */
	public final void cancelVolumeTimer() {
		try {
			if (volumeTimer != null) {
				volumeTimer.cancel();
			}

			if (volumeTask != null) {
				volumeTask.cancel();
			}
		} catch (Throwable t) {
			Log.e(t);
		}
	}

	/**
	 * Every run clamps the record volume to between -45 and -0.01 and divides by 45. It then posts
	 * ten icon levels, rising then falling, with 25 ms sleeps. For -22.5: -0.5, step = (2566 −
	 * 1283)/4 = 320, levels from 4358 up to 5638 and back. For -45, step is 0. Timer runs on one
	 * thread, so runs never overlap.
	 */
	public final void startVolumeTimer() {
		cancelVolumeTimer();

		volumeTimer = new Timer();
		volumeTask = new TimerTask() {
			@Override
			public void run() {
				try {
					if (stopping.get()) {
						return;
					}

					if (CallManager.getCore() == null) {
						return;
					}

					Call call = CallManager.getCore().getCurrentCall();
					if (call == null) {
						return;
					}

					double rcv_level = call.getRecordVolume();
					double range = 2566;

					if (rcv_level < -45) {
						rcv_level = -45;
					} else if (rcv_level >= 0) {
						rcv_level = -0.01;
					}

					rcv_level = rcv_level / 45;

					int steps = 4;
					int step = (int) ((range + rcv_level * range) / steps);

					int sleepTime = volumeInterval / steps;

					for (int i = 0; i < 5; i++) {// 由于线性动画，设定递增量是可以均分
						// Five rising levels, i = 0 to 4. Each message is handled on uiHandler's
						// thread, which sets muteIcon's drawable level.
						uiHandler.obtainMessage(MSG_SHOW_VOLUME, i * step + 4358, 0).sendToTarget();
						Thread.sleep(sleepTime);
					}

					// Then five falling levels from i = steps down to 0.
					for (int i = steps; i >= 0; i--) {
						uiHandler.obtainMessage(MSG_SHOW_VOLUME, i * step + 4358, 0).sendToTarget();// 声音的动画，以线性动画展示
						Thread.sleep(sleepTime);
					}

				} catch (Throwable t) {
					Log.e(t);
				}
			}
		};

		volumeTimer.schedule(volumeTask, 0, volumeInterval);
	}

	/********************************** start 推流 **********************************************/
	// 推流状态：1 连接中 2 已连接 3 推流中 4 已停止 5 已断开 6 出错
	public AtomicInteger publishState = new AtomicInteger(5);

	public SrsEncodeHandler.SrsEncodeListener encodeListener = new SrsEncodeHandler.SrsEncodeListener() {
		@Override
		public void onNetworkWeak() {}

		@Override
		public void onNetworkResume() {}

		@Override
		public void onEncodeIllegalArgumentException(IllegalArgumentException e) {
			// These two messages are only logged and leave publishState as it is. Any other
			// illegal argument sets state 6 and schedules a restart.
			if (e.getMessage().indexOf("Already connected to RTMP server") > -1 || e.getMessage().indexOf("Current stream object has existed") > -1) {
				Log.e("ControlPannel.onEncodeIllegalArgumentException:" + e.getMessage(), e);

			} else {
				ControlPannelBase.this.publishState.set(6);
				handleError(e);
			}
		}

		@Override
		public void onEncodeThrowable(Throwable e) {
			// Schedules a restart without changing publishState.
			handleError(e);
		}
	};

	public StreamEventHandler.StreamEventListener rtmpListener = new StreamEventHandler.StreamEventListener() {
		@Override
		public void onRtmpConnecting(String msg) {
			// States 1, 2 and 3 make startPublishing return early.
			ControlPannelBase.this.publishState.set(1);
			Log.i("ControlPannel.onRtmpConnecting:" + msg);
		}

		@Override
		public void onRtmpConnected(String msg) {
			ControlPannelBase.this.publishState.set(2);
			Log.i("ControlPannel.onRtmpConnected:" + msg);
		}

		@Override
		public void onRtmpVideoStreaming() {
			ControlPannelBase.this.publishState.set(3);
		}

		@Override
		public void onRtmpAudioStreaming() {

		}

		@Override
		public void onRtmpStopped() {
			// State 4 lets a later startPublishing go ahead.
			ControlPannelBase.this.publishState.set(4);
			Log.i("ControlPannel.onRtmpStopped");
		}

		@Override
		public void onRtmpDisconnected() {
			ControlPannelBase.this.publishState.set(5);
			Log.i("ControlPannel.onRtmpDisconnected");
		}

		@Override
		public void onRtmpVideoFpsChanged(double fps) {}

		@Override
		public void onRtmpVideoBitrateChanged(double bitrate) {}

		@Override
		public void onRtmpAudioBitrateChanged(double bitrate) {}

		@Override
		public void onRtmpSocketException(SocketException e) {
			ControlPannelBase.this.publishState.set(6);
			handleError(e);
		}

		@Override
		public void onRtmpIOException(IOException e) {
			ControlPannelBase.this.publishState.set(6);
			handleError(e);
		}

		@Override
		public void onRtmpIllegalArgumentException(IllegalArgumentException e) {
			ControlPannelBase.this.publishState.set(6);
			handleError(e);
		}

		@Override
		public void onRtmpIllegalStateException(IllegalStateException e) {
			// Same two tolerated messages as the encode listener; any other message sets state 6
			// and schedules a restart.
			if (e.getMessage().indexOf("Already connected to RTMP server") > -1 || e.getMessage().indexOf("Current stream object has existed") > -1) {
				Log.d("ControlPannel.onRtmpIllegalStateException:" + e.getMessage());

			} else {
				ControlPannelBase.this.publishState.set(6);
				handleError(e);
			}
		}

		@Override
		public void onThrowable(Throwable e) {
			ControlPannelBase.this.publishState.set(6);
			handleError(e);
		}
	};

	public Runnable restartRunnable;
	public Handler restartHandler;
	/**
	 * Skipped while stopping, without a publisher, or without a network. Otherwise it stops
	 * publishing now, replaces any pending restart, and after 5 seconds starts publishing again
	 * only if the camera is still on.
	 */
	public void scheduleRestartPublish() {
		if (stopping.get()) {
			return;
		}

		if (publisher == null) {
			return;
		}

		// 需要判断本地网络是否已就绪
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			return ;
		}

		publisher.stopPublish();

		if (restartHandler != null) {
			restartHandler.removeCallbacks(restartRunnable);

		} else {
			restartHandler = new Handler();

		}

		restartHandler.postDelayed(restartRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					if (cameraOn) {
						startPublishing();// 开启摄像头
					}

				} catch (Throwable t) {
					Log.e(t);
				}

			}

		}, 5 * 1000);

	}

	/**
	 * Errors may arrive on publisher threads, so the restart is moved to the UI thread where
	 * restartHandler is created. getContext() must be an Activity.
	 */
	public final void handleError(Throwable t) {
		if (stopping.get()) {
			return;
		}

		try {
			((Activity) getContext()).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						scheduleRestartPublish();
					} catch (Throwable t) {
						Log.e(t);
					}
				}
			});
		} catch (Throwable t1) {
			Log.e(t);
		}
	}

	/**
	 * Does nothing until createCameraView has run. Double-checked under LOCK, so only one
	 * publisher is built, and it is set to send video only.
	 */
	public final void ensurePublisher() {
		if (cameraView == null) {
			return;
		}

		if (publisher == null) {
			synchronized (LOCK) {
				if (publisher == null) {
					preparePublisher();

					publisher = new SrsPublisher(cameraView);
					publisher.setEncodeHandler(new SrsEncodeHandler(encodeListener));
					publisher.setRtmpHandler(new StreamEventHandler(rtmpListener));// 服务器监听器

					configureAudio();
					configureVideo();

					publisher.setSendVideoOnly(true);
				}
			}
		}

	}

	public final void createCameraView() {
		if (cameraView == null) {
			synchronized (LOCK) {
				if (cameraView == null) {
					// The view is created here but not added to any layout in this class.
					cameraView = new SrsCameraView(getContext());
				}
			}
		}

	}

	/**
	 * A publish already connecting, connected or streaming is left alone. Otherwise the camera
	 * view is shown, the publisher is created if needed, and publishing starts to the controller's
	 * live id before the camera starts.
	 */
	public void startPublishing() {
		if (publishState.get() == 1 || publishState.get() == 2 || publishState.get() == 3) {
			return;
		}

		createCameraView();
		if (cameraView != null) {
			cameraView.setVisibility(View.VISIBLE);
		}

		ensurePublisher();
		if (publisher != null) {
			publisher.startPublish(this.controller.getLiveId());
			publisher.startCamera();
		}

	}

	/********************************** 摄像头end**********************************************/

	private static final int MSG_SHOW_VOLUME = 1001;
	/**
	 * Codes handled by uiHandler. Each one moves work from the event and timer paths onto the
	 * handler's thread.
	 */
	private static final int MSG_TOGGLE_MIC = 1002;
	private static final int MSG_SHOW_TOAST = 1003;
	private static final int MSG_SHOW_TOAST_2 = 1004;
	private static final int MSG_SHOW_OPEN_CAMERA_ALERT = 1005;
	private static final int MSG_SHOW_UNMUTE_ALERT = 1007;

	/**
	 * Built with the no-argument Handler constructor, so it uses the looper of the thread that
	 * constructs the panel. MSG_SHOW_VOLUME passes the drawable level in arg1.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case MSG_SHOW_VOLUME:// 声音动画
					muteIcon.getDrawable().setLevel(msg.arg1);
					break;

				case MSG_TOGGLE_MIC:
					applyMicState();
					refreshMuteState();
					break;

				case MSG_SHOW_TOAST:
					controller.showToast((Integer) msg.obj);
					break;

				case MSG_SHOW_TOAST_2:
					controller.showToastText((String) msg.obj);
					break;

				case MSG_SHOW_OPEN_CAMERA_ALERT:
					showOpenCameraDialog();
					break;

				case MSG_SHOW_UNMUTE_ALERT:
					showUnmuteDialog();
					break;

				default:
					break;
			}
		}
	};


	//==================================================================================================
	public void onConfEvent(String confId, String status, List<CallStatusInfo2> infoList) {
		// Events for other conference ids are ignored. The id match is case-insensitive, and so is
		// each status comparison.
		if (confId.equalsIgnoreCase(conference.confId)) {
			if ("openedMicAll".equalsIgnoreCase(status)) { // 主持人全员取消静音
				// A muted user is asked through a dialog; an unmuted user just confirms "open" to
				// the server.
				if (!micOn) {
					uiHandler.sendEmptyMessage(MSG_SHOW_UNMUTE_ALERT);
				} else {
					controller.sendMuteToMember(AccountData.getInstance().getBindphonenumber(), true, null);
				}

			} else if ("closedMicAll".equalsIgnoreCase(status)) { // 主持人全员静音
				CallStatusInfo2 member = conference.findMember(AccountData.getInstance().getBindphonenumber());

				// Only a member found in the list, not live-recording and with the mic open is
				// muted. The flag changes here, and the core is updated by MSG_TOGGLE_MIC.
				if (member != null && !member.isLiveRecording() && micOn) {
					// The flag changes right away; the core mic switch and refreshMuteState run
					// on the UI thread.
					micOn = false;
					conference.showVideo = micOn;
					uiHandler.sendEmptyMessage(MSG_TOGGLE_MIC);
					uiHandler.obtainMessage(MSG_SHOW_TOAST, conference.isMuteAll()? R.string.app_conf_host_open_mute_all_force : R.string.app_conf_host_open_mute_all).sendToTarget();
				}


			} else if ("openMic".equalsIgnoreCase(status)) {
				if (!micOn) {
					uiHandler.sendEmptyMessage(MSG_SHOW_UNMUTE_ALERT);
				} else {
					controller.sendMuteToMember(AccountData.getInstance().getBindphonenumber(), true, null);
				}

			} else if ("closeMic".equalsIgnoreCase(status)) { // 主持人关闭参会人语音，通知参会人
				if (micOn) {
					micOn = false;
					conference.showVideo = micOn;
					uiHandler.sendEmptyMessage(MSG_TOGGLE_MIC);
					uiHandler.obtainMessage(MSG_SHOW_TOAST, R.string.app_conf_host_close_your_mic).sendToTarget();

				}
				// Reports muted even when the mic was already closed.
				controller.sendMuteToMember(AccountData.getInstance().getBindphonenumber(), false, null);
			} else if ("openCamera".equalsIgnoreCase(status)) { // 主持人请求打开参会人摄像头
				// If already transmitting with the camera on, the state is only reported;
				// otherwise the open-camera dialog asks the user.
				if (transmitting && cameraOn) {
					controller.queryAndSetHost(AccountData.getInstance().getBindphonenumber(),true, null);

				}else {//如果我没有开启摄像头，则提醒我开启
					uiHandler.sendEmptyMessage(MSG_SHOW_OPEN_CAMERA_ALERT);

				}

			} else if ("closeCamera".equalsIgnoreCase(status)) { // 主持人关闭参会人摄像头
				if (transmitting && cameraOn) {
					toggleCamera();
					uiHandler.obtainMessage(MSG_SHOW_TOAST, R.string.app_conf_host_close_your_camera).sendToTarget();
				}

				// Reports camera off even when it was not on.
				controller.queryAndSetHost(AccountData.getInstance().getBindphonenumber(), false, null);
			} else if ("addMem".equalsIgnoreCase(status)) {
				if (MyApplication.getApplicationInstance().preferences.isMemberNoticeEnabled()) {
					if (infoList != null) {
						int i = 0;
						StringBuffer names = new StringBuffer();
						// Builds a comma-joined list of display names, skipping entries with no
						// mobile and this device's own number. For entries A, self and B the toast
						// gets "A,B". If nothing is left, no toast is shown.
						for (int j = 0; j < infoList.size(); j++) {
							CallStatusInfo2 info2 = infoList.get(j);
							if (TextUtils.isEmpty(info2.mobile)) {
								continue;
							}

							if (AccountData.getInstance().getBindphonenumber().equals(info2.mobile)) {
								continue;
							}

							if (i > 0) {
								names.append(",");
							}
							names.append(info2.getDisplayName());
							i++;
						}

						String name = names.toString();
						if (!TextUtils.isEmpty(name)) {
							uiHandler.obtainMessage(MSG_SHOW_TOAST_2,
									getContext().getString(R.string.app_conf_somebody_enter_meeting, name)).sendToTarget();
						}
					}
				}

			} else if ("leaveMem".equalsIgnoreCase(status)) {
				// 参会人离开，提示 xxx 退出会议
				if (MyApplication.getApplicationInstance().preferences.isMemberNoticeEnabled()) {
					if (infoList != null) {
						int i = 0;
						StringBuffer names = new StringBuffer();
						// Same name filtering and joining as for joins, shown with the leave text.
						for (int j = 0; j < infoList.size(); j++) {
							CallStatusInfo2 info2 = infoList.get(j);
							if (TextUtils.isEmpty(info2.mobile)) {
								continue;
							}

							if (AccountData.getInstance().getBindphonenumber().equals(info2.mobile)) {
								continue;
							}

							if (i > 0) {
								names.append(",");
							}
							names.append(info2.getDisplayName());
							i++;
						}

						String name = names.toString();
						if (!TextUtils.isEmpty(name)) {
							uiHandler.obtainMessage(MSG_SHOW_TOAST_2,
									getContext().getString(R.string.app_conf_somebody_leave_meeting, name)).sendToTarget();
						}
					}
				}

			} else if ("setMainScreen".equalsIgnoreCase(status)) {
				// Toasts only when the new main screen is this device's number.
				if (AccountData.getInstance().getBindphonenumber().equalsIgnoreCase(conference.mainScreenMobile)) {
					uiHandler.obtainMessage(MSG_SHOW_TOAST, R.string.app_conf_host_set_u_mainscreen).sendToTarget();
				}

			} else if ("setHost".equalsIgnoreCase(status)) {
				uiHandler.obtainMessage(MSG_SHOW_TOAST, R.string.app_conf_host_set_u_host).sendToTarget();

			} else if ("cancelHost".equalsIgnoreCase(status)) {
				uiHandler.obtainMessage(MSG_SHOW_TOAST, R.string.app_conf_host_cancel_u_host).sendToTarget();

			} else if ("changeConfMode".equalsIgnoreCase(status)) {
				if (transmitting) {
					// Handled only while transmitting. For confMode "2", a missing sharer gives an
					// empty name. A local share that has been taken over gets a different toast.
					if ("2".equals(conference.confMode)) {// 切换至共享模式
						CallStatusInfo2 member = conference.findMember(conference.shareMobile);
						String name = member == null ? "" : member.getDisplayName();

						if(sharing && !AccountData.getInstance().getBindphonenumber().equalsIgnoreCase(conference.shareMobile)) {
							uiHandler.obtainMessage(MSG_SHOW_TOAST_2,
									getContext().getString(R.string.app_conf_someone_start_screen_share_and_occupy_yours, name)).sendToTarget();
						}else {
							uiHandler.obtainMessage(MSG_SHOW_TOAST_2,
									getContext().getString(R.string.app_conf_someone_start_screen_share, name)).sendToTarget();
						}

					} else { // 共享结束
						uiHandler.obtainMessage(MSG_SHOW_TOAST,	R.string.app_conf_someone_end_screen_share).sendToTarget();
					}

				}

			} else if ("openMicMe".equalsIgnoreCase(status)) { // 主持人打开我的麦克风
				if (!micOn) {
					// Unlike the other mic events, this toggles the mic directly, not through
					// uiHandler, and then reports the new state.
					toggleMic();

					controller.sendMuteToMember(AccountData.getInstance().getBindphonenumber(), micOn, null);
				}

			} else if ("talking".equalsIgnoreCase(status)) {
				// do nothing
			} else if ("switchAudio".equalsIgnoreCase(status)) {
				// do nothing
			} else if ("stopAudio".equalsIgnoreCase(status)) {
				// do nothing
			} else if ("startAudio".equalsIgnoreCase(status)) {
				// do nothing
			}

		}

	}

	public final void showChooseAudioDialog(){
		if (chooseAudioDialog == null) {
			synchronized (LOCK) {
				if (chooseAudioDialog == null) {
					// Built once under LOCK. Confirming calls kickSelf and shows a follow-up
					// toast.
					chooseAudioDialog = new AlertDialog.Builder(getContext())
							.setTitle(R.string.app_conf_choose_audio_title)
							.setMessage(R.string.app_conf_choose_audio_msg)
							.setPositiveButton(R.string.app_conf_choose_audio_confirm, (dialog, which) -> {
								controller.kickSelf();
								controller.showToast(R.string.app_conf_choose_audio_confirm_alert);
							})
							.setNegativeButton(R.string.cancel, (dialog, which) -> {
								dialog.dismiss();
							})
							.create();
				}
			}
		}

		if(!chooseAudioDialog.isShowing()){
			chooseAudioDialog.show();
		}
	}

	public interface TransmitListener {
		/**
		 * Called from refreshTransmit and toggleTransmit with the current transmit flag.
		 */
		void onTransmitChanged(boolean transmitting);
	}

	public interface PublishStateListener {
		/**
		 * Called after camera or transmit changes, with both flags.
		 */
		void onPublishStateChanged(boolean transmitting, boolean cameraOn);
	}

	public interface VideoModeListener {
		void onVideoModeChanged(String videoMode);
	}

	public interface ShareStateListener {
		void onStart();
		void onStop();
	}

}
