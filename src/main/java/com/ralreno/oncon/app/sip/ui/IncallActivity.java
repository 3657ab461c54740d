/*
 * Runs the in-call screen for a linphone SIP call: it picks an audio or video fragment and shows
 * one row set (status, timer, avatar, name) for the first call, or for a pending callee while the
 * core has no calls yet. A CoreListenerStub, added in onResume and removed in onPause, drives the
 * screen from call state changes. It opens an error popup for five known error messages, finishes
 * when no calls remain, reapplies audio routing and swaps fragments on StreamsRunning, and asks
 * the user about remote video offers with a 30-second timeout. Device orientation during video is
 * debounced through static fields and a static handler before it reaches the core. The finishCall
 * flag decides whether onDestroy tells CallManager that the call UI has finished.
 */
package com.ralreno.oncon.app.sip.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.SMSInviteActivity;
import com.ralreno.oncon.api.SIXmppGroupInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.Call.State;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.Factory;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;
import org.linphone.settings.LinphonePreferences;
import org.linphone.utils.LinphoneUtils;

import unnamed.ActionPopup;
import unnamed.ApiResult;
import unnamed.AppConfig;
import unnamed.CallInfo;
import unnamed.CallLauncher;
import unnamed.CallManager;
import unnamed.CallManager2;
import unnamed.ContactNameResolver;
import unnamed.DeviceUtils;
import unnamed.IMManager;
import unnamed.OnconApiClient;
import unnamed.StringUtils3;
import unnamed.ToastHelper;

/**
 * Implements OnClickListener so every control button, the hide icon and each call-status icon go
 * through the single onClick, which dispatches on the view id.
 */
public class IncallActivity extends FragmentActivity implements OnClickListener {
	
	private CoreListenerStub mListener;
	private OrientationEventListener mOrientationHelper;
	private TableLayout callControlTable, callImageTable;
	private ViewGroup mControlsLayout, topLayout;
	private RelativeLayout microButton, speakerButton, change2voiceButton, switchCameraButton;
	private LinearLayout phoneButton, hangUpButton;
	private LayoutInflater mInflater;
	private TextView mMicroTextView, mVoiceTextView, mPhoneTextView;
	/**
	 * Both handlers are created with the activity and so post to the main thread;
	 * mHiddenVideoHandler is set to null in onDestroy, which stops scheduleHideControls from
	 * posting after that.
	 */
	private Handler toastHandler = new Handler(), mHiddenVideoHandler = new Handler();
	private ImageView mMicroImageView, mVoiceImageView, mPhoneImageView, mHiddenImageView;
	private Animation mHiddenVideoDown, mHiddenVideoUp;
	
	private AudioCallFragment audioCallFragment;
	private VideoCallFragment videoCallFragment;
	
	/**
	 * Mirrors the audio route for the icon state; a restored value comes from the real route saved
	 * in onSaveInstanceState, and a video call sets it to true.
	 */
	private boolean speakerOn = false;
	/**
	 * Mirrors the microphone state; on each StreamsRunning it is read back from the core so the
	 * icon matches the real mic.
	 */
	private boolean micMuted = false;
	/**
	 * Set when pausing a call that was showing video, so that resuming switches the UI back to
	 * video.
	 */
	private boolean videoCallPaused = false;

	/**
	 * Latest sensor orientation quantized to 0, 90, 180 or 270; -1 means none seen yet. These
	 * statics outlive the instance, so onCreate resets them.
	 */
	private static int mDeviceOrientation = -1;
	/**
	 * Rotation most recently pushed to the core; the orientation listener compares against it to
	 * skip rotations that are already applied.
	 */
	private static int mAppliedOrientation = -1;
	/**
	 * Time of the last change of mDeviceOrientation, which the delayed runnable uses to check that
	 * the orientation held still.
	 */
	private static long mDisplayRotationMsgTimestamp = 0;
	private static final int CHANGE_ORIENTATION_ACCEPTANCE_DELAY = 2000;
	private static Handler mHandler = new Handler();
	/**
	 * Each new orientation removes and re-posts this runnable, so it only applies a rotation after
	 * the device has held one orientation for the full delay.
	 */
	private static Runnable setDeviceRotation = new Runnable() {
		@Override
		public void run() {
			// The orientation is corrected if the user didn't think to change it after 2 seconds
			if (System.currentTimeMillis() - mDisplayRotationMsgTimestamp >= 2000) {
				applyDeviceRotationDelayed();
			}
		}
	}; 
	
	/**
	 * Number of cameras found at creation; the switch-camera button is enabled only when it is
	 * above one.
	 */
	private int cameraCount;
	private boolean isCreated = false;
	/**
	 * Set to false in onCreate, so the slide animations are loaded; when true, the show and hide
	 * paths change visibility directly without animating.
	 */
	private boolean noAnimation;
	
	/**
	 * Guards showDialogOnUi so a second dialog is not shown while one is open.
	 */
	private boolean dialogShowing = false;

	// 显示异常
	private ActionPopup mErrorPopup;
	/**
	 * Declines a remote video offer if the user has not answered within 30 seconds; cancelled by
	 * acceptCallUpdate and in onDestroy.
	 */
	private CountDownTimer mUpgradeCallTimer;

	/**
	 * Filled by setCallerName from the remote address; an empty remoteUsername means no callee is
	 * known, which makes refreshCallRows finish the screen once the core has no calls.
	 */
	private String remoteUsername = "", remoteDisplayName = "";
	private ContactNameResolver mContactNameResolver;
	private CallLauncher mInviteHelper;
	private OnconApiClient callCleaner;
	/**
	 * Decided per callee in setCallerName; false hides the phone button and leaves the GSM button
	 * out of the error popup.
	 */
	private boolean gsmCallAllowed = false;
	
	private CallUpdateDialog mCallUpdateDialog;

	/**
	 * True only when the screen closes because the call ends; closing via the hide icon leaves it
	 * false.
	 */
	private boolean finishCall = false;
	
	private static int getAppliedRotation() {
		return mAppliedOrientation;
	}

	private static void applyDeviceRotationDelayed() {
		applyDeviceRotation();
	}
	
	/**
	 * Converts the sensor orientation to the rotation the core expects and pushes it; if the
	 * current call is sending camera video, updateCall with null params restarts the media so the
	 * new rotation takes effect.
	 */
	private static void applyDeviceRotation() {
		mAppliedOrientation = mDeviceOrientation;

		Log.debug(AppConfig.LOG_TAG, "Phone orientation changed to " + mDeviceOrientation);

		// The sensor angle runs the opposite way, so it is mirrored: 90 gives 270, 270 gives 90,
		// 180 stays 180, and 0 gives (360 - 0) % 360 = 0.
		int degrees = (360 - mDeviceOrientation) % 360;

		Core core = CallManager.getCoreIfExists();
		if (core != null) {
			core.setDeviceRotation(degrees);

			Call call = core.getCurrentCall();
			if (call != null && call.cameraEnabled() && call.getCurrentParams().videoEnabled()) {
				core.updateCall(call, null); // Will trigger the media restart for camera
			}
		}
		Log.debug(AppConfig.LOG_TAG, "onOrientationChanged 结束时时间 :::::: " + System.currentTimeMillis());
	}
	
	/**
	 * Steps run in a fixed order: window flags and layout, then an early exit without a core,
	 * static orientation reset, view binding, then either state restore or a fresh fragment, then
	 * rotation and the orientation listener. The core listener is only built here and is
	 * registered in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化语音逻辑对象
		mContactNameResolver = IMManager.getInstance().getContactManager();
		mInviteHelper = new CallLauncher(this);
		callCleaner = new OnconApiClient(this);
		
		// Keeps the screen on during the call and lets the activity appear over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.incall);

		isCreated = true;

		// Without a core there is no call to show, and the code below dereferences getCore(), so
		// the activity closes at once.
		if (CallManager.getCore() == null) {
			CallManager.getInstance();
			finish();
			return;
		}

		noAnimation = false;

		// Static orientation state from an earlier in-call screen would otherwise suppress or
		// misapply rotations here.
		cameraCount = AndroidCameraConfiguration.retrieveCameras().length;
		mDisplayRotationMsgTimestamp = 0;
		mDeviceOrientation = -1;
		mAppliedOrientation = -1;

		// Views, buttons and the fragment are set up only when the layout has the container;
		// refreshCallRows checks its tables for null for this reason.
		if (findViewById(R.id.fragmentContainer) != null) {
			initViews();
			// Mic and speaker buttons are enabled now only if the first call is already
			// established; otherwise the listener enables them on StreamsRunning.
			if (CallManager.getCallCount() > 0 && LinphoneUtils.isCallEstablished(CallManager.getCore().getCalls()[0])) {
				enableCallButtons();
			}

			// 恢复常规 UI
			if (savedInstanceState != null) {
				// On recreation no new fragment is added, because the fragment manager recreates
				// the one added earlier; only the three flags are restored.
				speakerOn = savedInstanceState.getBoolean("Speaker");
				micMuted = savedInstanceState.getBoolean("Mic");
				videoCallPaused = savedInstanceState.getBoolean("VideoCallPaused");

				// 更新 UI 以显示新恢复的状态
				updateAudioIcons();
			} else {
				Fragment fragment;
				// A video call starts with the speaker flag on and shows the video buttons; the
				// switch-camera button is enabled only when there are two or more cameras.
				if (isVideoCall(CallManager.getCore().getCurrentCall())) {
					fragment = videoCallFragment = new VideoCallFragment();
					speakerOn = true;
					showChangeToVoiceButton();
					if (cameraCount > 1)
						switchCameraButton.setEnabled(true);
					else 
						switchCameraButton.setEnabled(false);
				} else {
					fragment = audioCallFragment = new AudioCallFragment();
					showChangeToGsmButton();
				}
				fragment.setArguments(getIntent().getExtras());
				// commitAllowingStateLoss lets the transaction go through even if the activity
				// state was already saved.
				getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment).commitAllowingStateLoss();
			}
		}

		// Locks the screen orientation for the call type and sends the initial rotation to the
		// core before the sensor listener starts.
		applyScreenRotation();
		enableOrientationListener();
		
		mListener = new CoreListenerStub() {
			@Override
			public void onCallStateChanged(Core core, final Call call, final State state, String message) {
				// For these five messages the popup takes over and the method returns; the popup's
				// dismiss listener ends the screen later, so nothing here finishes it.
				if (state == State.Error && (
						"not register user".equals(message) || 
						"network=2G".equals(message) || 
						"User is busy.".equals(message) || 
						"user offline".equals(message) || 
						"no answer".equals(message)) 
				) {
					showCallError(message, remoteDisplayName);
					return;
				}
				
				// With no calls left the screen ends, unless the error popup is showing, whose
				// dismissal will end it instead.
				if (CallManager.getCore().getCallsNb() == 0) {
					if (mErrorPopup != null && mErrorPopup.isShowing()) {
						return;
					}
					endCallAndFinish();
					return;
				}
				
				if (state == State.IncomingReceived) {
					return;
				}

				// Media is flowing with the negotiated parameters, so the fragment is matched to
				// whether video is on and the chosen audio route is applied again.
				if (state == State.StreamsRunning) {
					handleVideoUpgrade(isVideoCall(call));

					// 通话建立后，重新应用音频路由
					if (speakerOn)
						CallManager.getAudioRouter().routeAudioToSpeaker();
					else
						CallManager.getAudioRouter().routeAudioToHeadset();
					
					// Re-reads the mic state from the core so micMuted and the icon follow any
					// change made outside this screen.
					micMuted = !CallManager.getCore().micEnabled();
					enableCallButtons();
				}

				// 通话状态更改后刷新 UI
				updateAudioIcons();
				// Rows are rebuilt on every state change that reaches this point, so the status
				// icon, timer and name follow the call.
				refreshCallRows(getResources());
				
				
				// A remote update is answered without video when video is disabled in preferences.
				// When the remote adds video that is not yet local, automatic acceptance is off
				// and no conference runs, the user is asked. Other remote updates get no answer
				// from this listener.
				if (state == State.UpdatedByRemote) {
					if (!LinphonePreferences.instance().isVideoEnabled()) {
						acceptCallUpdate(false);
						return;
					}
					
					boolean remoteVideo = call.getRemoteParams().videoEnabled();
					boolean localVideo = call.getCurrentParams().videoEnabled();
					boolean autoAcceptCameraPolicy = LinphonePreferences.instance().shouldAutomaticallyAcceptVideoRequests();
					if (remoteVideo && !localVideo && !autoAcceptCameraPolicy && !CallManager.getCore().isInConference()) {
						showCallUpdateDialog();
						// 30000 ms in total with a 1000 ms tick that does nothing; only onFinish
						// acts, declining the video.
						mUpgradeCallTimer = new CountDownTimer(30000, 1000) {
							@Override
							public void onTick(long millisUntilFinished) {}
							@Override
							public void onFinish() {
								acceptCallUpdate(false);
							}
						};
						mUpgradeCallTimer.start();
					}
				}
			}
		};
		
		// Tells CallManager that the call UI exists, only when its notifications are enabled.
		if (CallManager.isNotifyEnabled()) {
			CallManager.getInstance().notifyCallUiCreated();
		}
	}
	
	/**
	 * Notifies CallManager that the call UI finished only when finishCall is set, so closing via
	 * the hide icon sends nothing. It then cancels the pending auto-hide and the upgrade timer,
	 * detaches the view tree and stops the orientation listener before the super call.
	 */
	@Override
	protected void onDestroy() {
		System.out.println("IncallActivity onDestroy, finishCall:" + finishCall);
		
		if (finishCall) {
			CallManager.getInstance().notifyCallUiFinished();
		}
		
		if (mHiddenVideoHandler != null && mHiddenTask != null) {
			mHiddenVideoHandler.removeCallbacks(mHiddenTask);
		}
		mHiddenTask = null;
		mHiddenVideoHandler = null;
		
		if (mUpgradeCallTimer != null) {
			mUpgradeCallTimer.cancel();
		}
		
		// Walks the whole layout to clear drawable callbacks and ImageView click listeners and
		// remove children, so views do not keep references to this activity.
		releaseViewTree(findViewById(R.id.topLayout));
		if (mOrientationHelper != null) {
			mOrientationHelper.disable();
		}
		
		super.onDestroy();
		
		// 尝试卸载相关 drawables
		System.gc();
	}
	
	/**
	 * Volume keys go to the audio router first; then LinphoneUtils gets the key so Back can send
	 * the app home instead of closing the call; any other key falls to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (CallManager.getAudioRouter().onKeyVolumeAdjust(keyCode)) {
			return true;
		}

		if (LinphoneUtils.onKeyBackGoHome(this, keyCode, event)) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Removing the listener stops call events from updating a screen that is not in front; the
	 * pending auto-hide is dropped, and for an audio call the audio call mode is left.
	 */
	@Override
	protected void onPause() {
		Core core = CallManager.getCoreIfExists();
		if (core != null) {
			core.removeListener(mListener);	
		}
		
		super.onPause();
		
		if (mHiddenVideoHandler != null && mHiddenTask != null) {
			mHiddenVideoHandler.removeCallbacks(mHiddenTask);
		}
		mHiddenTask = null;
		
		if (!isVideoCall(CallManager.getCore().getCurrentCall())) {
			CallManager.leaveAudioCallMode(this);
		}
	}
	
	/**
	 * A video call shows the controls again, which also schedules their auto-hide; an audio call
	 * enters audio call mode with the controls kept up. The listener is then added and the rows
	 * are rebuilt from the current core state.
	 */
	@Override
	protected void onResume() {
		if (isVideoCall(CallManager.getCore().getCurrentCall())) {
			revealControls();
		} else {
			CallManager.enterAudioCallMode(this);
			showCallControls();
		}
		
		super.onResume();
		
		Core core = CallManager.getCoreIfExists();
		if (core != null) {
			core.addListener(mListener);
		}
		
		refreshCallRows(getResources());
	}
	
	/**
	 * Saves the real speaker route and mic state from CallManager rather than the fields, so a
	 * recreated screen restores what the device actually does.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("Speaker", CallManager.getAudioRouter().isAudioRoutedToSpeaker());
		outState.putBoolean("Mic", !CallManager.getCore().micEnabled());
		outState.putBoolean("VideoCallPaused", videoCallPaused);
		super.onSaveInstanceState(outState);
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// 私有方法
	////////////////////////////////////////////////////////////////////////////////////////////
	private synchronized void enableOrientationListener() {
		// The listener is created once and reused; each call only enables it again.
		if (mOrientationHelper == null) {
			mOrientationHelper = new DeviceOrientationListener(this);
		}
		mOrientationHelper.enable();
	}
	
	/**
	 * During video the orientation is locked to the sensor axis matching the current display, e.g.
	 * ROTATION_90 gives 90 with sensor landscape, so the device may flip within that axis; an
	 * audio call is held in portrait.
	 */
	private void applyScreenRotation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();

		if (isVideoCall(CallManager.getCore().getCurrentCall())) {
			switch (rotation) {
				case Surface.ROTATION_0:
					rotation = 0;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					break;
				case Surface.ROTATION_90:
					rotation = 90;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					break;
				case Surface.ROTATION_180:
					rotation = 180;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					break;
				case Surface.ROTATION_270:
					rotation = 270;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					break;
			}
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		CallManager.getCore().setDeviceRotation(rotation);
		mAppliedOrientation = rotation;
	}
	
	/**
	 * Holds the activity only through a weak reference so queued messages do not keep a finished
	 * screen alive.
	 */
	private static class InviteResultHandler extends Handler {

		private WeakReference<IncallActivity> reference;

		public InviteResultHandler(IncallActivity activity){
			reference = new WeakReference<IncallActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			IncallActivity activity = reference.get();
			switch (msg.what) {
				// Message 6 carries an ApiResult in obj; status "0" shows the success toast and
				// closes the error popup, any other status shows the failure toast.
				case 6: 
					ApiResult result = (ApiResult) msg.obj;
					if ("0".equals(result.getStatus())) {
						ToastHelper.makeToast(activity, activity.getString(R.string.invite) + activity.getString(R.string.success), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT).show();
						if (activity.mErrorPopup != null && activity.mErrorPopup.isShowing()) {
							activity.mErrorPopup.dismiss(); 
						}
					} else {
						ToastHelper.makeToast(activity, activity.getString(R.string.invite) + activity.getString(R.string.fail), Gravity.CENTER, 0, 0, Toast.LENGTH_SHORT).show();
					}
					break;
					
				// Message 7 comes from showCallError and shows the prepared popup at the bottom of
				// topLayout.
				case 7:
					activity.mErrorPopup.showAtLocation(activity.findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
			}
			super.handleMessage(msg);
		}
		
	}
	
	private InviteResultHandler inviteHandler = new InviteResultHandler(this);
	
	
	/**
	 * Reacts only during a video call; if reading the call throws, the stack trace is printed and
	 * processing goes on.
	 */
	private class DeviceOrientationListener extends OrientationEventListener {
		public DeviceOrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			try {
				if (!isVideoCall(CallManager.getCore().getCurrentCall())) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (orientation == ORIENTATION_UNKNOWN)
				return;

			// 将方向归为 0°、90°、180° 或 270°
			int newOrientation;
			// Buckets the angle around each quarter turn: 45 through 134 gives 90, 135 through 224
			// gives 180, 225 through 315 gives 270, and anything below 45 or above 315, e.g. 10 or
			// 340, gives 0.
			if (orientation >= 45 && orientation <= 315) {
				if (orientation < 135) {
					newOrientation = 90;
				} else if (orientation < 225) {
					newOrientation = 180;
				} else {
					newOrientation = 270;
				}
			} else {
				newOrientation = 0;
			}

			// 如果视频旋转已同步，则不检查其它东西
			if (getAppliedRotation() == newOrientation)
				return;

			// Only a new value restarts the countdown, so repeated readings of the same angle do
			// not keep postponing it.
			if (mDeviceOrientation != newOrientation) {
				mDeviceOrientation = newOrientation;
				mDisplayRotationMsgTimestamp = System.currentTimeMillis();

				mHandler.removeCallbacks(setDeviceRotation);
				mHandler.postDelayed(setDeviceRotation, CHANGE_ORIENTATION_ACCEPTANCE_DELAY);
			}
		}
	}

	/**
	 * Binds the views and click listeners that the rest of the class uses without null checks; the
	 * two slide animations are loaded only when noAnimation is false, the only case in which they
	 * are used.
	 */
	private void initViews() {
		mInflater = LayoutInflater.from(this);
		topLayout = (ViewGroup) findViewById(R.id.topLayout);
		callControlTable = (TableLayout) findViewById(R.id.calls_control);
		callImageTable = (TableLayout) findViewById(R.id.calls_image);
		
		if (!isCreated) {
			callImageTable.setVisibility(View.GONE);
		}
		
		microButton = (RelativeLayout) findViewById(R.id.micro);
		microButton.setOnClickListener(this);
		mMicroImageView = (ImageView) findViewById(R.id.micro_iv);
		mMicroTextView = (TextView) findViewById(R.id.micro_tv);
		
		speakerButton = (RelativeLayout) findViewById(R.id.speaker);
		speakerButton.setOnClickListener(this);
		mVoiceImageView = (ImageView) findViewById(R.id.speaker_iv);
		mVoiceTextView = (TextView) findViewById(R.id.speaker_tv);
		
		phoneButton = (LinearLayout) findViewById(R.id.phone);
		phoneButton.setOnClickListener(this);
		
		hangUpButton = (LinearLayout) findViewById(R.id.hangUp);
		hangUpButton.setOnClickListener(this);
		
		change2voiceButton = (RelativeLayout) findViewById(R.id.change2voice);
		change2voiceButton.setOnClickListener(this);
		ImageView change2voiceImageView = (ImageView) findViewById(R.id.change2voice_iv);
		TextView change2voiceTextView = (TextView) findViewById(R.id.change2voice_tv);
		
		switchCameraButton = (RelativeLayout) findViewById(R.id.switchCamera);
		switchCameraButton.setOnClickListener(this);
		ImageView switchCameraImageView = (ImageView) findViewById(R.id.switchCamera_iv);
		TextView switchCameraTextView = (TextView) findViewById(R.id.switchCamera_tv);
		
		mPhoneImageView = (ImageView) findViewById(R.id.phoneIV);
		mPhoneTextView = (TextView) findViewById(R.id.phoneTV);
		
		mHiddenImageView = (ImageView) findViewById(R.id.hide);
		mHiddenImageView.setOnClickListener(this);
		mControlsLayout = (ViewGroup) findViewById(R.id.menu);
		
		// mHiddenVideoDown slides the controls in and mHiddenVideoUp slides them out.
		if (!noAnimation) {
			mHiddenVideoDown = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom_to_top);
			mHiddenVideoUp = AnimationUtils.loadAnimation(this, R.anim.slide_out_top_to_bottom);
		}
	}
	
	/**
	 * Recursive: children are released first, then removed from their parent. AdapterView is
	 * skipped because it does not support removeAllViews.
	 */
	private void releaseViewTree(View view) {
		if (view.getBackground() != null)
			view.getBackground().setCallback(null);
		if (view instanceof ImageView)
			view.setOnClickListener(null);
		
		if (view instanceof ViewGroup && !(view instanceof AdapterView<?>)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); ++i) {
				releaseViewTree(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	/**
	 * Marks the close as the end of the call so onDestroy notifies CallManager.
	 */
	private void endCallAndFinish() {
		finishCall = true;
		finish();
	}
	
	/**
	 * Returns RESULT_FIRST_USER with Transfer=false to the caller before ending the screen.
	 */
	public void finishWithTransferCanceled() {
		Intent intent = new Intent();
		intent.putExtra("Transfer", false);
		setResult(Activity.RESULT_FIRST_USER, intent);
		
		endCallAndFinish();
	}
	
	private void terminateAllCalls() {
		CallManager.getCallController().terminateCurrentCallOrConferenceOrAll();
	}
	
	/**
	 * When speakerOn is true the speaker_off drawable is shown with black text, otherwise
	 * speaker_on with white text; the microphone uses the same mapping. A missing speaker view is
	 * caught and logged, but the mic views are not guarded.
	 */
	private void updateAudioIcons() {
		try {
			if (speakerOn) {
				mVoiceImageView.setImageResource(R.drawable.ic_sip_speaker_off);
				mVoiceTextView.setTextColor(0xFF000000);
			} else {
				mVoiceImageView.setImageResource(R.drawable.ic_sip_speaker_on);
				mVoiceTextView.setTextColor(0xFFFFFFFF);
			}
		} catch(NullPointerException npe) {
			Log.error(AppConfig.LOG_TAG, "Audio routes menu disabled on tablets for now", npe);
		}
		
		if (micMuted) {
			mMicroImageView.setImageResource(R.drawable.ic_sip_mute_off);
			mMicroTextView.setTextColor(0xFF000000);
		} else {
			mMicroImageView.setImageResource(R.drawable.ic_sip_mute_on);
			mMicroTextView.setTextColor(0xFFFFFFFF);
		}
	}

	/**
	 * Cancels any pending auto-hide so the controls shown here stay up.
	 */
	public void showCallControls() {
		if (mHiddenVideoHandler != null && mHiddenTask != null)
			mHiddenVideoHandler.removeCallbacks(mHiddenTask);
		mHiddenTask = null;
		
		mControlsLayout.setVisibility(View.VISIBLE);
		mHiddenImageView.setVisibility(View.VISIBLE);
		updateCallControlVisibility();
		callImageTable.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The control table is hidden while an outgoing call is still being set up; if reading the
	 * core throws, call stays null and the table is shown.
	 */
	private void updateCallControlVisibility() {
		//来电过程中（呼出stat）不显示挂机按钮；
		Call call = null;
		try {
			call = CallManager.getCore().getCurrentCall();
		} catch (Exception e) {}
		if (call != null && (call.getState() == State.OutgoingEarlyMedia 
				|| call.getState() == State.OutgoingInit 
				|| call.getState() == State.OutgoingProgress 
				|| call.getState() == State.OutgoingRinging) ){
			callControlTable.setVisibility(View.GONE);
		}else{
			callControlTable.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * Hides the controls before swapping in a new video fragment; revealControls, run right after
	 * by switchToVideoCall, brings them back.
	 */
	private void showVideoCallFragment() {
		mControlsLayout.setVisibility(View.GONE);
		callControlTable.setVisibility(View.GONE);
		mHiddenImageView.setVisibility(View.GONE);
		videoCallFragment = new VideoCallFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragmentContainer, videoCallFragment);
		
		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {}
		
	}

	/**
	 * Video always goes to the speaker: the flag, route and icon are set first, then audio call
	 * mode is left, the fragment is swapped and the controls and video buttons are shown.
	 */
	protected void switchToVideoCall() {
		speakerOn = true; 
		CallManager.getAudioRouter().routeAudioToSpeaker();
		mVoiceImageView.setImageResource(R.drawable.ic_sip_speaker_off);
		mVoiceTextView.setTextColor(0xFF000000);
		
		CallManager.leaveAudioCallMode(this);
		showVideoCallFragment();
		revealControls();
		showChangeToVoiceButton();
	}

	/**
	 * Enters audio call mode, swaps in a new audio fragment and keeps the controls visible with
	 * the GSM button.
	 */
	protected void switchToAudioCall() {
		CallManager.enterAudioCallMode(this);
		showAudioCallFragment();
		showCallControls();
		showChangeToGsmButton();
	}
 
	private void showAudioCallFragment() {
		audioCallFragment = new AudioCallFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragmentContainer, audioCallFragment);

		try {
			transaction.commitAllowingStateLoss();
		} catch (Exception e) {}
	
	}

	
	/**
	 * The pending auto-hide task, or null when none; it is always cancelled before being replaced,
	 * so at most one is queued.
	 */
	private Runnable mHiddenTask;
	
	/**
	 * Runs only during a video call: after 3000 ms the controls slide out and are hidden when the
	 * animation ends, or are hidden at once when animations are off.
	 */
	public void scheduleHideControls() {
		if (mHiddenVideoHandler != null && mHiddenTask != null)
			mHiddenVideoHandler.removeCallbacks(mHiddenTask);
		mHiddenTask = null;

		if (isVideoCall(CallManager.getCore().getCurrentCall())) {
			if (mHiddenVideoHandler != null) {
				mHiddenVideoHandler.postDelayed(mHiddenTask = new Runnable() {
					public void run() {
						if (!noAnimation) {
							mHiddenVideoUp.setAnimationListener(new AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {}
								@Override
								public void onAnimationRepeat(Animation animation) {}
								@Override
								public void onAnimationEnd(Animation animation) {
									mControlsLayout.setVisibility(View.GONE);
									mHiddenImageView.setVisibility(View.GONE);
									callControlTable.setVisibility(View.GONE);
									callImageTable.setVisibility(View.GONE);
									animation.setAnimationListener(null);
								}
							});
							
							mControlsLayout.startAnimation(mHiddenVideoUp);
							if (cameraCount > 1) {
							}
						} else {
							mControlsLayout.setVisibility(View.GONE);
							mHiddenImageView.setVisibility(View.GONE);
							callControlTable.setVisibility(View.GONE);
							callImageTable.setVisibility(View.GONE);
						}
					}
				}, 3000);
			}
		}
	}
	

	/**
	 * Shows the controls if they are hidden, sliding in when animations are on. The call image
	 * table is visible only while an outgoing call is being set up, and the screen finishes if no
	 * current call remains. Whenever the controls layout exists it ends by scheduling the
	 * auto-hide, so every tap restarts the 3-second countdown.
	 */
	public void revealControls() {
		if (mControlsLayout != null) {
			if (mControlsLayout.getVisibility() != View.VISIBLE) {
				if (!noAnimation) {
					mHiddenVideoDown.setAnimationListener(new AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							mControlsLayout.setVisibility(View.VISIBLE);
							mHiddenImageView.setVisibility(View.VISIBLE);
							if (CallManager.getCore() != null 
									&& CallManager.getCore().getCurrentCall() != null) {
								if (CallManager.getCore().getCurrentCall().getState() == State.OutgoingEarlyMedia 
										|| CallManager.getCore().getCurrentCall().getState() == State.OutgoingInit 
										|| CallManager.getCore().getCurrentCall().getState() == State.OutgoingProgress 
										|| CallManager.getCore().getCurrentCall().getState() == State.OutgoingRinging) {
									callImageTable.setVisibility(View.VISIBLE);
								} else {
									callImageTable.setVisibility(View.GONE);
								}
								
								updateCallControlVisibility();
								if (cameraCount > 1) {
								}
							} else {
								finish();
							}
						}
						@Override
						public void onAnimationRepeat(Animation animation) {}
						@Override
						public void onAnimationEnd(Animation animation) {
							animation.setAnimationListener(null);
						}
					});
					
					mControlsLayout.startAnimation(mHiddenVideoDown);
				} else {
					mControlsLayout.setVisibility(View.VISIBLE);
					mHiddenImageView.setVisibility(View.VISIBLE);
					if (CallManager.getCore().getCurrentCall().getState() == State.OutgoingEarlyMedia 
							|| CallManager.getCore().getCurrentCall().getState() == State.OutgoingInit 
							|| CallManager.getCore().getCurrentCall().getState() == State.OutgoingProgress 
							|| CallManager.getCore().getCurrentCall().getState() == State.OutgoingRinging) {
						callImageTable.setVisibility(View.VISIBLE);
					} else {
						callImageTable.setVisibility(View.GONE);
					}
					
					updateCallControlVisibility();
					if (cameraCount > 1) {
					}
				}
			}
			scheduleHideControls();
		}
	}
	
	/**
	 * A running call is paused, and a paused video call also drops to the audio UI with
	 * videoCallPaused set. Otherwise, with exactly one paused call, it is resumed when it equals
	 * the given call or when none was given. With zero or several paused calls only the given call
	 * is resumed. A resume after a video pause returns to the video UI.
	 */
	public void resumeOrPauseCall(Call call) {
		Core lc = CallManager.getCore();
		if (call != null && LinphoneUtils.isCallRunning(call)) {
			lc.pauseCall(call);
			if (isVideoCall(CallManager.getCore().getCurrentCall())) {
				videoCallPaused = true;
				switchToAudioCall();
			}
		} else {
			List<Call> pausedCalls = LinphoneUtils.getCallsInState(lc, Arrays.asList(State.Paused));
			if (pausedCalls.size() == 1) {
				Call callToResume = pausedCalls.get(0);
				if ((call != null && callToResume.equals(call)) || call == null) {
					lc.resumeCall(callToResume);
					if (videoCallPaused) {
						videoCallPaused = false;
						switchToVideoCall();
					}
				}
			} else {
				if (call != null) {
					lc.resumeCall(call);
					if (videoCallPaused) {
						videoCallPaused = false;
						switchToVideoCall();
					}
				}
			}
		}
	}
	
	public void setAudioCallFragment(AudioCallFragment audioCallFragment) {
		this.audioCallFragment = audioCallFragment;
	}
	
	public void setVideoCallFragment(VideoCallFragment videoCallFragment) {
		this.videoCallFragment = videoCallFragment;
	}
	
	/**
	 * 为当前通话添加控制行、头像行和名称行
	 */
	public void addCallRows(Resources resources, Call call, int position) {
		// The remote URI is parsed into an Address for the avatar and name; one control row
		// (status icon and timer) goes into callControlTable, while the image row and the name row
		// both go into callImageTable.
		String remoteAddress = call.getRemoteAddress().asStringUriOnly();
		Address lAddress = null;
		try {
			lAddress = Factory.instance().createAddress(remoteAddress);
		} catch (Exception e) {
			Log.exception(e);
		}
		
		LinearLayout callControl = (LinearLayout) mInflater.inflate(R.layout.active_call_control_row, topLayout, false);
		setCallStatusIcon(callControl, call);
		startCallTimer(callControl, call);

		callControlTable.addView(callControl);
		
		LinearLayout callImage = (LinearLayout) mInflater.inflate(R.layout.active_call_image_row, topLayout, false);
		setCallAvatar(callImage, callControl, lAddress, false);
		
		callImageTable.addView(callImage);
		
		LinearLayout callerInfo = (LinearLayout) mInflater.inflate(R.layout.active_call_name_row, topLayout, false);
		setCallerName(callerInfo, lAddress, remoteAddress, resources);
		
		callImageTable.addView(callerInfo);
	}
	
	/**
	 * Used when the core has no calls but a callee is known; the control row gets no status icon
	 * or timer, and the avatar and name come from the stored username and display name.
	 */
	private void addPendingCallRows(Resources resources, String username, String displayName, int position) {
		LinearLayout callControl = (LinearLayout) mInflater.inflate(R.layout.active_call_control_row, topLayout, false);
		callControlTable.addView(callControl);
		
		LinearLayout callImage = (LinearLayout) mInflater.inflate(R.layout.active_call_image_row, topLayout, false);
		setCallAvatarByNumber(callImage, callControl, username, false);
		
		callImageTable.addView(callImage);
		
		LinearLayout callerInfo = (LinearLayout) mInflater.inflate(R.layout.active_call_name_row, topLayout, false);
		setCallerNameText(callerInfo, username, displayName, resources);
		
		callImageTable.addView(callerInfo);
	}

	/**
	 * Shows the display name exactly as passed.
	 */
	private void setCallerNameText(LinearLayout callerInfo, String username, String displayName, Resources resources) {
		TextView callerName = (TextView) callerInfo.findViewById(R.id.contactNameOrNumber);
		username = StringUtils3.normalizeNumber(username);
		
		callerName.setText(displayName);
	}

	/**
	 * Sets remoteUsername and remoteDisplayName, which the error popup and pending rows reuse. A
	 * "2*" or "3*" prefix marks a group: the two characters are dropped, e.g. "2*12345" becomes
	 * "12345", and the group name is shown, or the id when there is no name. Any other number gets
	 * the contact name and a GSM permission check; group calls leave gsmCallAllowed unchanged.
	 */
	private void setCallerName(LinearLayout callerInfo, Address mRemoteAddress, String remoteAddress, Resources resources) {
		TextView callerName = (TextView) callerInfo.findViewById(R.id.contactNameOrNumber);
		String number = StringUtils3.normalizeNumber(mRemoteAddress.getUsername());
		remoteUsername = number;
		
		if (remoteUsername.startsWith("2*") || remoteUsername.startsWith("3*")) {
			remoteUsername = number.substring(2);
			SIXmppGroupInfo groupinfo = IMManager.getInstance().getGroupInfo(remoteUsername);
			if (groupinfo != null && !TextUtils.isEmpty(groupinfo.name)) {
				remoteDisplayName = groupinfo.name;
			} else {
				remoteDisplayName = remoteUsername;
			}
			
		} else {
			gsmCallAllowed = mInviteHelper.isGsmCallAllowed(remoteUsername);
			remoteDisplayName = mContactNameResolver.getDisplayName(number);
		}
		
		callerName.setText(remoteDisplayName);
		
		if (!gsmCallAllowed) {
			findViewById(R.id.phone).setVisibility(View.GONE);
		}
		
	}

	/**
	 * Set the call status(pause/play) icon
	 */
	@SuppressWarnings("unused")
	private boolean setCallStatusIcon(LinearLayout callView, Call call) {
		// The call is stored as the icon's tag so a tap reaches resumeOrPauseCall with that call;
		// the returned paused flag is not used by addCallRows.
		ImageView callStatus = (ImageView) callView.findViewById(R.id.callStatus);
		callStatus.setTag(call);
		callStatus.setOnClickListener(this);
		
		boolean isPaused = false;
		if (call.getState() == State.Paused
				|| call.getState() == State.PausedByRemote
				|| call.getState() == State.Pausing 
				) {
			callStatus.setImageResource(R.drawable.pause);
			isPaused = true;
		} else {
			if (call.getState() == State.OutgoingInit 
					|| call.getState() == State.OutgoingProgress 
					|| call.getState() == State.OutgoingRinging) {
				callStatus.setImageResource(R.drawable.call_state_ringing_default);
			} else {
				callStatus.setImageResource(R.drawable.play);
			}
		}
		
		return isPaused;
	}

	/**
	 * set avatar and call status
	 */
	private void setCallAvatar(LinearLayout imageRow, LinearLayout controlRow, Address mRemoteAddress, boolean ring) {
		// Group addresses take the id between the prefix and the next '*', e.g. "3*123*45" gives
		// "123", and show up to four members; other addresses show the avatar for the number.
		AvatarWithShadow contactPicture = (AvatarWithShadow) imageRow.findViewById(R.id.contactPicture);
		if (mRemoteAddress.getUsername().startsWith("2*") || mRemoteAddress.getUsername().startsWith("3*")) {
			String renamemobile = mRemoteAddress.getUsername().substring(2);
			if (renamemobile.indexOf("*") > 0) {
				renamemobile = renamemobile.substring(0, renamemobile.indexOf("*"));
			}
			SIXmppGroupInfo info = IMManager.getInstance().getGroupInfo(renamemobile);
			List<String> members = new ArrayList<String>();
			if (info != null && info.getAllMembers() != null) {
				for (int i = 0; i < info.getAllMembers().size() && i < 4; i++) {
					members.add(info.getAllMembers().get(i));
				}
				contactPicture.getView().setGroup(info.groupid, members);
			}
			
		} else {
			contactPicture.getView().setMobile(mRemoteAddress.getUsername());
		}
		
		try {
			TextView mCallStatusTextView = (TextView) controlRow.findViewById(R.id.callStatus_iv);
			Chronometer timer = (Chronometer) controlRow.findViewById(R.id.callTimer);
			// The timer replaces the status text only when the current call is in StreamsRunning.
			if (CallManager.getCore().getCurrentCall() != null
					&& CallManager.getCore().getCurrentCall().getState() == State.StreamsRunning) {
				contactPicture.onCallConnected();
				mCallStatusTextView.setVisibility(View.GONE);
				timer.setVisibility(View.VISIBLE);
			} else {
				mCallStatusTextView.setVisibility(View.VISIBLE);
				timer.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		
		// Both callers pass false, so the two rows are made visible.
		if (ring) {
			imageRow.setVisibility(View.GONE);
			controlRow.setVisibility(View.GONE);
		} else {
			imageRow.setVisibility(View.VISIBLE);
			controlRow.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Same as setCallAvatar, but for a group it uses everything after the prefix as the id without
	 * cutting at a further '*', and works from a plain number.
	 */
	private void setCallAvatarByNumber(LinearLayout imageRow, LinearLayout controlRow, String number, boolean ring) {
		AvatarWithShadow contactPicture = (AvatarWithShadow) imageRow.findViewById(R.id.contactPicture);
		if (number.startsWith("2*") || number.startsWith("3*")) {
			SIXmppGroupInfo info = IMManager.getInstance().getGroupInfo(number.substring(2));
			List<String> members = new ArrayList<String>();
			if (info != null && info.getAllMembers() != null) {
				for (int i = 0; i < info.getAllMembers().size() && i < 4; i++) {
					members.add(info.getAllMembers().get(i));
				}
			}
			
			if (info != null) {
				contactPicture.getView().setGroup(info.groupid, members);
			}
		} else {
			contactPicture.getView().setMobile(number);
		}
		
		try {
			TextView mCallStatusTextView = (TextView) controlRow.findViewById(R.id.callStatus_iv);
			Chronometer timer = (Chronometer) controlRow.findViewById(R.id.callTimer);
			if (CallManager.getCore().getCurrentCall() != null
					&& CallManager.getCore().getCurrentCall().getState() == State.StreamsRunning) {
				contactPicture.onCallConnected();
				mCallStatusTextView.setVisibility(View.GONE);
				timer.setVisibility(View.VISIBLE);
			} else {
				mCallStatusTextView.setVisibility(View.VISIBLE);
				timer.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		
		if (ring) {
			imageRow.setVisibility(View.GONE);
			controlRow.setVisibility(View.GONE);
		} else {
			imageRow.setVisibility(View.VISIBLE);
			controlRow.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Leaves the timer stopped for a call that has not run yet; otherwise it backdates the base by
	 * the call duration, so a 65-second call shows 01:05 and keeps counting.
	 */
	private void startCallTimer(View view, Call call) {
		if (call.getDuration() == 0 && call.getState() != State.StreamsRunning) {
			return;
		}
		
		Chronometer chrono = (Chronometer)view.findViewById(R.id.callTimer);
		if (chrono == null) {
			throw new IllegalArgumentException("no callee_duration view found");
		}
		chrono.setBase(SystemClock.elapsedRealtime() - 1000 * call.getDuration());
		chrono.start();
	}
	
	/**
	 * Clears both tables and rebuilds them for the first call only. With no calls and no known
	 * callee the screen ends as a cancelled transfer; with no calls but a known callee, pending
	 * rows are shown.
	 */
	public void refreshCallRows(Resources resources) {
		if (callControlTable == null || callImageTable == null) {
			return;
		}
		
		callControlTable.removeAllViews();
		callImageTable.removeAllViews();
		
		if (CallManager.getCore().getCallsNb() == 0 && StringUtils3.isEmpty(remoteUsername)) {
			finishWithTransferCanceled();
			return;
		}
		if (CallManager.getCore().getCallsNb() == 0 && !StringUtils3.isEmpty(remoteUsername)) {
			addPendingCallRows(resources, remoteUsername, remoteDisplayName, 0);
			
		} else {
			addCallRows(resources, CallManager.getCore().getCalls()[0], 0);
		}
		
		callControlTable.invalidate();	
		callImageTable.invalidate();
	}
	
	/**
	 * Adds a cancel button and a cancel listener that both clear dialogShowing, then creates and
	 * shows the dialog on the UI thread; a failure to show is logged.
	 */
	public void showDialogOnUi(final AlertDialog.Builder builder) {
		builder.setCancelable(true);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialogShowing = false;
			}
		});
		builder.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				dialogShowing = false;
			}
		});
		
		// dialogShowing allows only one dialog at a time. It is cleared by the confirm button and
		// whenever the dialog is cancelled.
		runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog dialog = builder.create();
				try {
					if (!dialogShowing) {
						dialog.show();
						dialogShowing = true;
					}
					
				} catch (Exception e) {
					Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
				}
			}
		});
	}
	
	/**
	 * Builds a fresh popup whose dismissal always ends the call and closes the screen. Only the
	 * five known messages get text, buttons and the show message: SMS invite for an unregistered
	 * user, GSM call when allowed and enterprise call when enabled. It is shown through message 7
	 * on the invite handler.
	 */
	public void showCallError(final String message, final String displayname) {
		mErrorPopup = new ActionPopup(this);
		mErrorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				endCallAndFinish();
			}
		});
		
		if ("not register user".equals(message)) {
			mErrorPopup.setMessage(R.string.sip_not_reg_user_memo);
			mErrorPopup.addButton(R.string.free_invite_open_yixin, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mobile = StringUtils3.normalizeNumber(remoteUsername);
					Intent i = new Intent(IncallActivity.this, SMSInviteActivity.class);
					i.putExtra("mobile", mobile);
					startActivity(i);
				}
			}, false);
		} else if ("network=2G".equals(message)) {
			mErrorPopup.setMessage(R.string.sip_net_2g_memo);
		} else if ("User is busy.".equals(message)) {
			mErrorPopup.setMessage(R.string.sip_user_is_busy_memo);
		} else if ("user offline".equals(message)) {
			mErrorPopup.setMessage(R.string.sip_user_offline_memo);
		} else if ("no answer".equals(message)) {
			mErrorPopup.setMessage(R.string.sip_no_answer_memo);
		}
		
		if (
				"not register user".equals(message) ||
				"network=2G".equals(message) || 
				"User is busy.".equals(message) || 
				"user offline".equals(message) || 
				"no answer".equals(message)
				) {
			// The GSM button starts a carrier call to the normalized number, then dismisses the
			// popup, which ends this screen.
			if (gsmCallAllowed) {
				mErrorPopup.addButton(R.string.gsm_call, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String mobile = StringUtils3.normalizeNumber(remoteUsername);
						mInviteHelper.startGsmCall(IncallActivity.this, mobile);						
						mErrorPopup.dismiss();
					}
				}, false);
			}
			if (mInviteHelper.isEnterpriseCallEnabled()) {
				mErrorPopup.addButton(R.string.enterprise_call, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mErrorPopup.dismiss();
						mInviteHelper.startEnterpriseCall(displayname, remoteUsername);
					}
				}, false);
			}
			inviteHandler.sendEmptyMessage(7);
		}
	}
	
	
	/**
	 * The confirm button dials the normalized number through dialPhoneNumber; cancelling is
	 * handled by showDialogOnUi.
	 */
	public void confirmSimCall(final String username) {
		String fullusername = username;
		final String mphone = StringUtils3.normalizeNumber(fullusername);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.dialog_simcall);
		builder.setNeutralButton(R.string.confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				dialogShowing = false;
				dialPhoneNumber(mphone);
			}
		});
		
		showDialogOnUi(builder);
	}
	
	/**
	 * Ends the SIP call before handing the number to the phone dialer, and closes the screen
	 * whether or not dialing worked.
	 */
	private void dialPhoneNumber(String mobile) {
		CallManager.getCallController().terminateCurrentCallOrConferenceOrAll();
		
		try {
			DeviceUtils.dial(this, StringUtils3.normalizeNumber(mobile));
		} catch (SecurityException se) {
			// Dialing without the phone permission only shows a toast.
			Toast.makeText(this, R.string.no_right_tel, Toast.LENGTH_LONG).show();
		} catch (Throwable e) {
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}
		
		endCallAndFinish();
	}

	/**
	 * Posts to the main-thread handler, so it may be called from any thread; the toast uses the
	 * custom toast layout, centred.
	 */
	public void showToast(final String message, final int duration) {
		toastHandler.post(new Runnable() {
			public void run() {
				View layout = getLayoutInflater().inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toastRoot));
				TextView text = (TextView) layout.findViewById(R.id.toastMessage);
				text.setText(message);

				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(duration);
				toast.setView(layout);
				toast.show();
			}
		});
	}
	
	/**
	 * Shown when a remote video offer needs the user's answer; both of its buttons go to
	 * acceptCallUpdate, which closes it.
	 */
	private void showCallUpdateDialog() {
        FragmentManager fm = getSupportFragmentManager();
        mCallUpdateDialog = new CallUpdateDialog();
        mCallUpdateDialog.show(fm, "Accept Call Update Dialog");
    }
	
	@SuppressLint("ValidFragment")
	class CallUpdateDialog extends DialogFragment {
        public CallUpdateDialog() {}
	
	        @Override
	        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	            View dialogView = inflater.inflate(R.layout.accept_call_update_dialog, container);
	            getDialog().setTitle(R.string.call_update_title);
	            
	            Button yes = (Button) dialogView.findViewById(R.id.yes);
	            yes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.error(AppConfig.LOG_TAG, "Call Update Accepted");
						acceptCallUpdate(true);
					}
	            });
	            
	            Button no = (Button) dialogView.findViewById(R.id.no);
	            no.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.error(AppConfig.LOG_TAG, "Call Update Denied");
						acceptCallUpdate(false);
					}
	            });
	            
	            return dialogView;
	        }
	        
	}
	
	/**
	 * The phone button is shown with the change-to-voice icon only while an outgoing call is being
	 * set up; otherwise it is made INVISIBLE, which keeps its space. The change-to-voice and
	 * switch-camera buttons are shown.
	 */
	private void showChangeToVoiceButton() {
		Call call = null;
		try {
			call = CallManager.getCore().getCurrentCall();
		} catch (Exception e) {}
		if (call != null && (call.getState() == State.OutgoingEarlyMedia 
				|| call.getState() == State.OutgoingInit 
				|| call.getState() == State.OutgoingProgress 
				|| call.getState() == State.OutgoingRinging) ){
			phoneButton.setVisibility(View.VISIBLE);
			mPhoneImageView.setImageResource(R.drawable.ic_change2voice);
			mPhoneTextView.setText(R.string.change_to_voice);
		}else{
			phoneButton.setVisibility(View.INVISIBLE);
		}
		
		updateCallControlVisibility();
		change2voiceButton.setVisibility(View.VISIBLE);
		switchCameraButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as showChangeToVoiceButton but with the GSM icon, and it removes the video-only
	 * buttons.
	 */
	private void showChangeToGsmButton() {
		Call call = null;
		try {
			call = CallManager.getCore().getCurrentCall();
		} catch (Exception e) {}
		if (call != null && (call.getState() == State.OutgoingEarlyMedia 
				|| call.getState() == State.OutgoingInit 
				|| call.getState() == State.OutgoingProgress 
				|| call.getState() == State.OutgoingRinging) ){
			phoneButton.setVisibility(View.VISIBLE);
			mPhoneImageView.setImageResource(R.drawable.ic_change2gsm);
			mPhoneTextView.setText(R.string.change_to_gsm);
		}else{
			phoneButton.setVisibility(View.INVISIBLE);
		}
		
		updateCallControlVisibility();
		
		change2voiceButton.setVisibility(View.GONE);
		switchCameraButton.setVisibility(View.GONE);
	}


	/**
	 * Enables mic and speaker and refreshes their icons from the current flags.
	 */
	private void enableCallButtons() {
		microButton.setEnabled(true);
		speakerButton.setEnabled(true);
		updateAudioIcons();
	}

	////////////////////////////////////////////////////////////////////////////////////////////
	// OnClick 事件监听器
	////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(View v) {
		// Any tap during a video call first reveals the controls and restarts their auto-hide;
		// failures in a handler are caught and logged.
		try {
			int id = v.getId();
			if (isVideoCall(CallManager.getCore().getCurrentCall())) {
				revealControls();
			}
			
			if (id == R.id.change2voice) {
				toggleVideoCall(isVideoCall(CallManager.getCore().getCurrentCall()));
			} else if (id == R.id.micro) {
				toggleMic();
			} else if (id == R.id.speaker) {
				toggleSpeaker();
			} else if (id == R.id.phone) {
				//切换为高清，跳到运营商电话界面
				Call call = null;
				try {
					call = CallManager.getCore().getCurrentCall();
				} catch (Throwable e) {}
				// During video the phone button drops to voice; during an audio call it asks to
				// redial the callee as a SIM call.
				if (call != null && isVideoCall(call)) {
					toggleVideoCall(isVideoCall(CallManager.getCore().getCurrentCall()));
				} else {
					confirmSimCall(CallManager.getCore().getCurrentCall().getRemoteAddress().getUsername());
				}
			} else if (id == R.id.hangUp) {
				// A manual hang-up on an unanswered outgoing call is recorded as CANCEL instead of
				// NO_ANSWER.
				if (CallInfo.CallState.NO_ANSWER == CallManager2.getInstance().callInfo.callState) {
					// 未接来电，再点击挂机时，修改状态为手动挂断
					CallManager2.getInstance().callInfo.callState = CallInfo.CallState.CANCEL;
				}
				// With no SIP call yet but a known callee, the pending call is released and the
				// screen closed; otherwise the core ends the current call, and the listener closes
				// the screen once no calls remain.
				if (CallManager.getCore().getCallsNb() == 0 && !StringUtils3.isEmpty(remoteUsername)) {
					try {
						if (callCleaner != null) {
							callCleaner.release();//释放等待拨出的callid
						}
					} catch (Exception e) {
					}
					endCallAndFinish();
				} else {
					terminateAllCalls();
				}
				
			} else if (id == R.id.switchCamera) {
				if (videoCallFragment != null) {
					videoCallFragment.switchCamera();
				}
				
			} else if (id == R.id.callStatus) {
				resumeOrPauseCall((Call) v.getTag());
			} else if (id == R.id.hide) {
				// Leaves the call running and closes only the screen.
				closeWithoutEndingCall();
				
			}
		} catch (Exception e) {
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}
	
	private void closeWithoutEndingCall() {
		finishCall = false;
		finish();
	}

	/**
	 * Flips the flag first, then enables the mic with its inverse, so micMuted true mutes; icons
	 * follow the same mapping as updateAudioIcons.
	 */
	private void toggleMic() {
		Core lc = CallManager.getCore();
		micMuted = !micMuted;
		lc.enableMic(!micMuted);
		
		if (micMuted) {
			mMicroImageView.setImageResource(R.drawable.ic_sip_mute_off);
			mMicroTextView.setTextColor(0xFF000000);
		} else {
			mMicroImageView.setImageResource(R.drawable.ic_sip_mute_on);
			mMicroTextView.setTextColor(0xFFFFFFFF);
		}
	}
	
	/**
	 * Flips speakerOn and routes audio to the speaker or the headset accordingly, updating the
	 * icon with the same mapping as updateAudioIcons.
	 */
	private void toggleSpeaker() {
		speakerOn = !speakerOn;
		if (speakerOn) {
			CallManager.getAudioRouter().routeAudioToSpeaker();
			mVoiceImageView.setImageResource(R.drawable.ic_sip_speaker_off);
			mVoiceTextView.setTextColor(0xFF000000);
		} else {
			CallManager.getAudioRouter().routeAudioToHeadset();
			mVoiceImageView.setImageResource(R.drawable.ic_sip_speaker_on);
			mVoiceTextView.setTextColor(0xFFFFFFFF);
		}
	}
	
	/**
	 * The argument says whether video is on now. The fragment swap itself waits for the listener's
	 * StreamsRunning handling after the call is updated.
	 */
	private void toggleVideoCall(boolean isInHdVideoAndVisible) {
		Call call = CallManager.getCore().getCurrentCall();
		if (call == null)
			return;
		
		// Drops video by updating the call with its current parameters with video turned off.
		if (isInHdVideoAndVisible) {//高清，回到语音
			CallParams params = call.getCurrentParams();
			params.enableVideo(false);
			CallManager.getCore().updateCall(call, params);
			showChangeToGsmButton();
		} else {//语音，切换到高清
			// Video is requested only when the remote has not enabled low bandwidth; otherwise a
			// toast explains why. The voice button is shown either way.
			if (!call.getRemoteParams().lowBandwidthEnabled()) {
				//添加视频
				CallManager.getCallController().addVideo();
			} else {
				showToast(getString(R.string.error_low_bandwidth), Toast.LENGTH_LONG);
			}
			showChangeToVoiceButton();
		}
	}
	
	/**
	 * Returns false for a null call, otherwise whether the current parameters have video; every
	 * check is logged.
	 */
	private boolean isVideoCall(Call call) {
		boolean isVideoEnabled = false;
		if (call != null) {
			isVideoEnabled = call.getCurrentParams().videoEnabled();
		}
		
		Log.e("------------------------------isVideoEnabled:" + isVideoEnabled);
		
		return isVideoEnabled;
	}

	/**
	 * Called on each StreamsRunning with whether the call now has video; calls that are ending or
	 * released are skipped.
	 */
	private void handleVideoUpgrade(boolean isInHdVideoAndVisible) {
		Call call = CallManager.getCore().getCurrentCall();
		if (call == null)
			return;

		if (call.getState() == State.End || call.getState() == State.Released) {
			return;
		}

		// Video requests video again unless the remote reports low bandwidth, and swaps to the
		// video fragment only when it is not already visible.
		if (isInHdVideoAndVisible) {
			if (!call.getRemoteParams().lowBandwidthEnabled()) {
				CallManager.getCallController().addVideo();
				
				// 需要时显示视频全屏
				if (videoCallFragment == null || !videoCallFragment.isVisible()) {
					switchToVideoCall();
				}
			} else {
				showToast(getString(R.string.error_low_bandwidth), Toast.LENGTH_LONG);
			}
		} else {
			// Without video a new audio fragment replaces the current one on every StreamsRunning.
			switchToAudioCall();
		}
	}
	
	/**
	 * Always cancels the timeout and closes the dialog first, so a late timer or a second click
	 * does nothing more; then it answers the remote update with the current call parameters.
	 */
	private void acceptCallUpdate(boolean accept) {
		if (mUpgradeCallTimer != null) {
			mUpgradeCallTimer.cancel();
		}
		
		if (mCallUpdateDialog != null) {
			mCallUpdateDialog.dismiss();
		}
		
		Call call = CallManager.getCore().getCurrentCall();
		if (call == null) {
			return;
		}

		CallParams params = call.getCurrentParams();
		// Accepting turns video on in the answer and requests it; declining answers with the
		// current parameters unchanged.
		if (accept) {
			params.enableVideo(true);
			CallManager.getCallController().addVideo();
		}
		
		// A failure to answer the update is logged and the call is left as it is.
		try {
			CallManager.getCore().acceptCallUpdate(call, params);
			
		} catch (Exception e) {
			Log.exception(e);
		}
	}
	
}
