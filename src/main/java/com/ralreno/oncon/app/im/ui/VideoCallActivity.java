/*
 * Runs the screen for an ongoing call, using the core's first call: a menu of mic, speaker,
 * camera, switch-camera and hang-up controls laid over a VideoCallFragment. The speakerOn,
 * micMuted and videoEnabled fields hold the UI state. refreshButtonStates copies them onto the
 * icons, and they are saved when the activity is recreated. While the activity is resumed, a core
 * listener follows call state: it finishes the screen when no calls remain, starts video when
 * streams come up with video, and asks the user, declining after 30 seconds, when the remote side
 * adds video. An orientation listener turns the device angle into a rotation the core applies to
 * outgoing video, and with video on the menu hides itself 3 seconds after each show.
 */
package com.ralreno.oncon.app.im.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.sip.ui.VideoCallFragment;

import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;
import org.linphone.settings.LinphonePreferences;
import org.linphone.utils.LinphoneUtils;

import unnamed.CallManager;

public class VideoCallActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Slide-out animations for hiding the menu and the switch-camera label; loaded in bindViews
     * only when skipAnimation is false.
     */
    private Animation slideOutTopToBottom,slideOutBottomToTop;

    /**
     * Set to false in onCreate; when true the menu shows and hides at once, and bindViews loads no
     * animations.
     */
    private boolean skipAnimation;
    private boolean speakerOn = false;
    private boolean micMuted = false;
    /**
     * Only saved and restored through the instance-state bundle and never read for any other
     * purpose in this class.
     */
    private boolean videoPaused = false;

    //监听屏幕旋转来矫正摄像头方向
    private OrientationEventListener orientationListener;
    //当前屏幕方向
    private int deviceRotation = 270;

    private ImageView muteIcon, speakerIcon, cameraIcon;
    private TextView muteText, speakerText, cameraText;
    private LinearLayout microLayout,speakerLayout;

    private TextView switchCameraText;
    private ViewGroup menuView;
    /**
     * Slide-in animations used by showMenuAnimated for the menu and for the switch-camera label.
     */
    private Animation slideInBottomToTop, slideInTopToBottom;
    /**
     * The pending auto-hide task; it is kept so scheduleMenuHide, showMenuImmediately, onPause and
     * onDestroy can cancel it before it fires.
     */
    private Runnable hideMenuRunnable;
    /**
     * handler runs UI work posted from core callbacks, and hideHandler only runs the delayed menu
     * hide; both are nulled in onDestroy.
     */
    private Handler handler = new Handler(), hideHandler = new Handler();

    /**
     * Counts down the 30 seconds the user has to answer a remote video request before it is
     * declined.
     */
    private CountDownTimer acceptTimer;
    private VideoCallFragment videoFragment;
    /**
     * Whether the call currently carries video; it decides if the menu auto-hides and if the
     * activity is attached to CallManager while resumed.
     */
    private boolean videoEnabled;

    /**
     * Number of cameras found at creation; the switch-camera label is shown or animated only when
     * it is greater than 1.
     */
    private int cameraCount;

    private CoreListenerStub coreListener;


    /**
     * Used after video is added to a call: it forces the speaker on, then detaches this activity
     * from CallManager and swaps in a fresh video fragment before showing the menu again.
     */
    private void enableSpeaker() {
        speakerOn = true;
        CallManager.getAudioManager().routeAudioToSpeaker();
        speakerIcon.setBackgroundResource(R.drawable.bg_video_btn_h);
        speakerIcon.setImageResource(R.drawable.ic_video_speaker_on);
        speakerText.setTextColor(Color.parseColor("#75ffffff"));

        CallManager.detachActivity(this);
        //rebuild the video fragment and show the menu
        resetVideoFragment();
        showMenuAnimated();
    }

    /**
     * Flips micMuted and enables the core microphone only when not muted, so muting twice restores
     * the mic; the highlighted background marks the muted state.
     */
    private void toggleMic() {
        Core mLc = CallManager.getCore();
        micMuted = !micMuted;
        mLc.enableMic(!micMuted);
        if (micMuted) {
            muteIcon.setBackgroundResource(R.drawable.bg_video_btn_h);
            muteIcon.setImageResource(R.drawable.ic_video_mute_off);
            muteText.setTextColor(Color.parseColor("#75ffffff"));
        } else {
            muteIcon.setBackgroundResource(R.drawable.bg_video_btn_n);
            muteIcon.setImageResource(R.drawable.ic_video_mute_on);
            muteText.setTextColor(Color.parseColor("#35ffffff"));
        }
    }

    /**
     * Flips speakerOn and routes audio to the speaker or headset to match, then redraws the
     * speaker button with the same colours refreshButtonStates uses.
     */
    private void toggleSpeaker() {
        speakerOn = !speakerOn;
        if (speakerOn) {
            CallManager.getAudioManager().routeAudioToSpeaker();
            speakerIcon.setBackgroundResource(R.drawable.bg_video_btn_h);
            speakerIcon.setImageResource(R.drawable.ic_video_speaker_on);
            speakerText.setTextColor(Color.parseColor("#75ffffff"));
        } else {
            CallManager.getAudioManager().routeAudioToHeadset();
            speakerIcon.setBackgroundResource(R.drawable.bg_video_btn_n);
            speakerIcon.setImageResource(R.drawable.ic_video_speaker_off);
            speakerText.setTextColor(Color.parseColor("#35ffffff"));
        }
    }

    @Override
    public void onClick(View v) {
        // Any click on a bound control, when video is on, first re-shows the menu, which also
        // restarts its 3-second hide timer.
        int id = v.getId();

        if (videoEnabled) {
            showMenuAnimated();
        }

        if (id == R.id.camera) {
            toggleCamera();
        } else if (id == R.id.micro) {
            toggleMic();
        } else if (id == R.id.speaker) {
            toggleSpeaker();
        } else if (id == R.id.hangUp) {
            hangUp();
        } else if (id == R.id.switchCamera_tv) {
            //1，必须打开了摄像头
            //2,需要找到第一个能用的call来切换
            if (CallManager.getCore().getCalls().length == 0) {
                return;
            }
            Call call = CallManager.getCore().getCalls()[0];

            if (call == null) {
                return;
            }

            // The camera is switched only when the call currently has video, and the rotation is
            // re-applied afterwards with the last bucketed angle because the new camera may face
            // the other way.
            if (call.getCurrentParams().videoEnabled()) {
                if (videoFragment != null) {
                    videoFragment.switchCamera();
                    applyCameraRotation(deviceRotation);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the call screen show over the lock screen and keeps the display on for the whole
        // call.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.videocall);

        // Starts from the launching intent's "VideoEnabled" extra, with false when there are no
        // extras; an established call overrides this value below.
        videoEnabled = (getIntent().getExtras() != null ? getIntent().getExtras()
                .getBoolean("VideoEnabled") : false);

        skipAnimation = false;

        // Counted once here, so a camera that is attached later is not counted.
        cameraCount = AndroidCameraConfiguration.retrieveCameras().length;

        // Without a core nothing below can run, so the activity reports the missing core and
        // closes before any view is touched.
        if (CallManager.getCore() == null) {
            CallManager.onCoreUnavailable();
            finish();
            return;
        }
        // The rest of the setup is skipped if the layout has no fragment container; that includes
        // view binding, so later calls that use the views expect it to be there.
        if (findViewById(R.id.fragmentContainer) != null) {
            bindViews();

            if (CallManager.getCallsCount() > 0){
                Call call = CallManager.getCore().getCalls()[0];
                if (LinphoneUtils.isCallEstablished(call)){
                    // Video counts as enabled only if the call's current params have video and the
                    // remote side has not asked for low bandwidth.
                    videoEnabled = call.getCurrentParams().videoEnabled()
                            && !call.getRemoteParams().lowBandwidthEnabled();
                    enableRouteButtons();
                }
            }

            // On restore toggleCamera is not run in this pass. videoFragment is not created here
            // either; it is only set through setVideoFragment.
            if (savedInstanceState != null) {
                speakerOn = savedInstanceState.getBoolean("Speaker");
                micMuted = savedInstanceState.getBoolean("Mic");
                videoPaused = savedInstanceState.getBoolean("VideoCallPaused");

                refreshButtonStates();
            } else {
                videoFragment = new VideoCallFragment();
                if (cameraCount > 1) {
                    switchCameraText.setVisibility(View.VISIBLE);
                }

                videoFragment.setArguments(getIntent().getExtras());
                getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragmentContainer, videoFragment)
                        .commitAllowingStateLoss();
            }
        }

        //切换摄像头开关状态
        if (savedInstanceState == null) {
            // On a fresh start this flips the first call's camera state once, after videoFragment
            // has been created above.
            toggleCamera();
        }

        //每次界面重新构建时重置设备方向为竖屏
        CallManager.getCore().setDeviceRotation(270);
        orientationListener = new OrientationEventListener(this) {
            @SuppressLint("NewApi")
            @Override
            public void onOrientationChanged(int rotation) {
                int newOrientation = 0;
                // Buckets the sensor angle into quarter turns, for example 100 becomes 90 and 315
                // becomes 0 because the first test matches first; an unknown angle of -1 fits no
                // range and stays 0.
                if ((rotation >= 0 && rotation <= 45) || (rotation >= 315 && rotation <= 360)) {
                    newOrientation = 0;
                } else if (rotation > 45 && rotation <= 135) {
                    newOrientation = 90;
                } else if (rotation > 135 && rotation <= 225) {
                    newOrientation = 180;
                } else if (rotation > 225 && rotation <= 315) {
                    newOrientation = 270;
                }
                // The raw sensor angle, not the bucket, is passed on, and any exception from the
                // camera lookup is caught so it cannot escape the sensor callback.
                try {
                    if (newOrientation != deviceRotation) {
                        System.out.println("rotation:" + rotation + ",newOrientation:" + newOrientation);
                        deviceRotation = newOrientation;
                        //设置打给对方图像方向
                        applyCameraRotation(rotation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        orientationListener.enable();

        coreListener = new CoreListenerStub() {
            @Override
            public void onCallStateChanged(Core lc,Call call,
                                           Call.State state, String message) {
                // Checked before the state filter, so the screen closes as soon as the last call
                // is gone, whatever the new state is.
                if (CallManager.getCore().getCallsNb() == 0) {
                    finish();
                    return;
                }

                if (state == Call.State.IncomingReceived) {
                    return;
                }
                // Once media flows, a change in video state is acted on; startVideoUpgrade only
                // does work when video turned on. Audio is then put on the speaker and micMuted is
                // re-read from the core.
                if (state == Call.State.StreamsRunning) {
                    boolean newVideoEnabled = call.getCurrentParams().videoEnabled();
                    if (newVideoEnabled != videoEnabled) {
                        videoEnabled = newVideoEnabled;
                        startVideoUpgrade(videoEnabled, false);
                    }

                    CallManager.getAudioManager().routeAudioToSpeaker();
                    micMuted = !CallManager.getCore().micEnabled();

                    enableRouteButtons();
                }
                // Runs for every state that reaches this point, including StreamsRunning, so the
                // buttons follow the flags after each change.
                refreshButtonStates();
                if (state == Call.State.UpdatedByRemote) {
                    // Video disabled in settings: decline the update
                    if (!LinphonePreferences.instance().isVideoEnabled()) {
                        // With video turned off in the preferences, any remote update is answered
                        // without adding video.
                        acceptCallUpdate(false);
                        return;
                    }

                    //对方请求打开视频且不自动接受时，弹出确认框
                    boolean remoteVideo = call.getRemoteParams().videoEnabled();
                    boolean localVideo = call.getCurrentParams().videoEnabled();
                    boolean autoAcceptCameraPolicy = LinphonePreferences.instance()
                            .shouldAutomaticallyAcceptVideoRequests();
                    // The user is asked only when the remote side adds video that is not yet
                    // active locally, automatic acceptance is off, and the core is not in a
                    // conference; in all other cases the update is left as is.
                    if (remoteVideo && !localVideo && !autoAcceptCameraPolicy && !CallManager.getCore()
                            .isInConference()) {
                        // The dialog and timer are created through the handler, so they are built
                        // on the main thread, which owns the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showAcceptCallUpdateDialog();
                                // If the user does not answer within 30000 ms, onFinish declines
                                // the update; acceptCallUpdate cancels the timer when the user
                                // answers first.
                                acceptTimer = new CountDownTimer(30000, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    public void onFinish() {
                                        acceptCallUpdate(false);
                                    }
                                }.start();
                            }
                        });
                    }
                    return;
                }

            }
        };
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending menu hide before the handlers are nulled, so the runnable cannot
        // touch views released below.
        if (hideHandler != null && hideMenuRunnable != null) {
            hideHandler.removeCallbacks(hideMenuRunnable);
        }
        hideMenuRunnable = null;
        hideHandler = null;
        handler = null;

        if (orientationListener != null) {
            orientationListener.disable();
        }
        // The view tree is released first; the core rotation is restored to 0 afterwards only if a
        // core still exists.
        releaseViews(findViewById(R.id.topLayout));
        super.onDestroy();
        System.gc();
        //恢复设备方向
        if (CallManager.getCore() != null) {
            CallManager.getCore().setDeviceRotation(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are handled by the audio manager first, and back is checked only if that did
        // not consume the key.
        if (CallManager.getAudioManager().onKeyVolumeAdjust(keyCode)) return true;
        if (LinphoneUtils.onKeyBackGoHome(this, keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (hideHandler != null && hideMenuRunnable != null) {
            hideHandler.removeCallbacks(hideMenuRunnable);
        }
        hideMenuRunnable = null;
        if (!videoEnabled) {
            // The detach here pairs with the attach in onResume, which also happens only when
            // video is off.
            CallManager.detachActivity(this);
        }
        // Removing the listener here and adding it in onResume means call state changes reach this
        // screen only while it is in the foreground.
        CallManager.getCore().removeListener(coreListener);
    }

    @Override
    protected void onResume() {
        // With video the menu slides in and then auto-hides; without video it is shown at once and
        // stays visible.
        if (videoEnabled) {
            showMenuAnimated();
        } else {
            CallManager.attachActivity(this);
            showMenuImmediately();
        }
        super.onResume();
        CallManager.getCore().addListener(coreListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys are the ones onCreate reads back when the activity is restored.
        outState.putBoolean("Speaker", speakerOn);
        outState.putBoolean("Mic", micMuted);
        outState.putBoolean("VideoCallPaused", videoPaused);

        super.onSaveInstanceState(outState);
    }

    /**
     * Redraws the speaker and mute buttons from speakerOn and micMuted on the handler's thread; if
     * onDestroy has nulled the handler, a new one is created so the post still works.
     */
    private void refreshButtonStates() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the speaker block catches a NullPointerException, which is logged; the mute
                // block has no such guard.
                try {
                    if (speakerOn) {
                        speakerIcon.setBackgroundResource(R.drawable.bg_video_btn_h);
                        speakerIcon.setImageResource(R.drawable.ic_video_speaker_on);
                        speakerText.setTextColor(Color.parseColor("#75ffffff"));
                    } else {
                        speakerIcon.setBackgroundResource(R.drawable.bg_video_btn_n);
                        speakerIcon.setImageResource(R.drawable.ic_video_speaker_off);
                        speakerText.setTextColor(Color.parseColor("#35ffffff"));
                    }
                } catch (NullPointerException npe) {
                    org.linphone.mediastream.Log.e("Audio routes menu disabled on tablets for now");
                }

                if (micMuted) {
                    muteIcon.setBackgroundResource(R.drawable.bg_video_btn_h);
                    muteIcon.setImageResource(R.drawable.ic_video_mute_off);
                    muteText.setTextColor(Color.parseColor("#75ffffff"));
                } else {
                    muteIcon.setBackgroundResource(R.drawable.bg_video_btn_n);
                    muteIcon.setImageResource(R.drawable.ic_video_mute_on);
                    muteText.setTextColor(Color.parseColor("#35ffffff"));
                }
            }
        });
    }

    /**
     * Hides the menu and replaces whatever fragment is in the container with a new
     * VideoCallFragment; an exception from the commit is ignored, so no error reaches the caller.
     */
    private void resetVideoFragment() {
        menuView.setVisibility(View.GONE);
        switchCameraText.setVisibility(View.INVISIBLE);
        videoFragment = new VideoCallFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragmentContainer, videoFragment);
        try{
            ft.commitAllowingStateLoss();
        }catch(Exception e){
        }
    }

    /**
     * Resolves every control used by the toggles and menu methods; it must run before any of them,
     * and it runs only when the layout has a fragment container.
     */
    private void bindViews() {
        microLayout= (LinearLayout) findViewById(R.id.micro);
        muteIcon = (ImageView) findViewById(R.id.micro_iv);
        muteText = (TextView) findViewById(R.id.micro_tv);
        speakerLayout= (LinearLayout) findViewById(R.id.speaker);
        speakerIcon = (ImageView) findViewById(R.id.speaker_iv);
        speakerText = (TextView) findViewById(R.id.speaker_tv);
        cameraIcon = (ImageView)findViewById(R.id.camera_iv);
        cameraText = (TextView)findViewById(R.id.camera_tv);
        switchCameraText = (TextView) findViewById(R.id.switchCamera_tv);

        menuView = (ViewGroup)findViewById(R.id.menu);

        if (!skipAnimation) {
            slideInBottomToTop = AnimationUtils.loadAnimation(this,R.anim.slide_in_bottom_to_top);
            slideInTopToBottom = AnimationUtils.loadAnimation(this,R.anim.slide_in_top_to_bottom);
            slideOutTopToBottom = AnimationUtils.loadAnimation(this,R.anim.slide_out_top_to_bottom);
            slideOutBottomToTop = AnimationUtils.loadAnimation(this,R.anim.slide_out_bottom_to_top);
        }
    }

    /**
     * Acts on the first call in the core's list: it flips that call's camera and shows or hides
     * the fragment's texture view to match. It expects videoFragment to be set, as onCreate does
     * on a fresh start before calling it.
     */
    private void toggleCamera() {
        //需要找到第一个能用的call来切换
        if (CallManager.getCore().getCalls().length == 0) {
            return;
        }
        Call call = CallManager.getCore().getCalls()[0];

        if (call == null) {
            return;
        }

        if (call.cameraEnabled()) {
            call.enableCamera(false);
            TextureView textureView = videoFragment.textureView;
            if (textureView != null) {
                textureView.setVisibility(View.GONE);
            }

            cameraIcon.setBackgroundResource(R.drawable.bg_video_btn_n);
            cameraIcon.setImageResource(R.drawable.ic_video_switchcamera_off);
            cameraText.setTextColor(Color.parseColor("#35ffffff"));

            // The switch-camera label is hidden while the camera is off, because switching needs a
            // running camera.
            switchCameraText.setVisibility(View.GONE);
        } else {
            call.enableCamera(true);
            TextureView textureView = videoFragment.textureView;
            if (textureView != null) {
                textureView.setVisibility(View.VISIBLE);
            }

            cameraIcon.setBackgroundResource(R.drawable.bg_video_btn_h);
            cameraIcon.setImageResource(R.drawable.ic_video_switchcamera_on);
            cameraText.setTextColor(Color.parseColor("#75ffffff"));

            switchCameraText.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Only an enable request goes further; false returns at once. The low-bandwidth check and the
     * work that follows run later on the handler.
     */
    private void startVideoUpgrade(final boolean newVideoEnabled, final boolean isReject) {
        if (!newVideoEnabled) {
            return;
        }
        if (CallManager.getCore().getCalls().length == 0) {
            return;
        }
        final Call call = CallManager.getCore().getCalls()[0];

        if (call == null) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the remote side asked for low bandwidth, no video is added and the user gets
                // a long toast; otherwise video is added and enableSpeaker rebuilds the fragment.
                if (!call.getRemoteParams().lowBandwidthEnabled()) {
                    CallManager.getCallController().addVideo();
                    enableSpeaker();
                } else {
                    showToast(getString(R.string.error_low_bandwidth),Toast.LENGTH_LONG);
                }
            }
        });
    }

    /**
     * Builds a toast from the custom toast layout, centred on screen, and posts it through the
     * handler, so the caller may be on any thread that can reach it.
     */
    public void showToast(final String message, final int duration) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                View view = getLayoutInflater().inflate(R.layout.toast,
                        (ViewGroup) findViewById(R.id.toastRoot));
                ((TextView) view.findViewById(R.id.toastMessage)).setText(message);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setDuration(duration);
                toast.setView(view);
                toast.show();
            }
        });
    }

    /**
     * Stops the countdown and closes the dialog before answering, so the timer and the dialog's
     * buttons cannot answer a second time. The answer goes to the core's current call, not to the
     * first call in the list.
     */
    private void acceptCallUpdate(final boolean accept) {
        if (acceptTimer != null) {
            acceptTimer.cancel();
        }
        if (updateDialog != null) {
            updateDialog.dismissAllowingStateLoss();
        }
        Call call = CallManager.getCore().getCurrentCall();
        if (call == null) {
            return;
        }
        CallParams params = call.getCurrentParams();
        // On accept, video is turned on in the current params and the call controller adds video;
        // on decline the current params go back unchanged.
        if (accept) {
            params.enableVideo(true);
            CallManager.getCallController().addVideo();
        }

        // Any exception from the core's accept is logged rather than passed on to the dialog or
        // timer that called this.
        try {
            CallManager.getCore().acceptCallUpdate(call, params);
        } catch (Exception e) {
            org.linphone.mediastream.Log.e(e);
        }
    }

    /**
     * Replaces the fragment reference that toggleCamera and the switch-camera click use; after a
     * restore this is the only way it gets set.
     */
    public void setVideoFragment(VideoCallFragment videoFragment) {
        this.videoFragment = videoFragment;
    }

    /**
     * Both buttons cast the host activity to VideoCallActivity and call its private
     * acceptCallUpdate, which the nested class can reach, so the dialog must be shown from this
     * activity.
     */
    @SuppressLint("ValidFragment")
    public static class AcceptCallUpdateDialog extends DialogFragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.accept_call_update_dialog, container);
            getDialog().setTitle(R.string.call_update_title);

            Button yes = (Button) view.findViewById(R.id.yes);
            yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    org.linphone.mediastream.Log.d("Call Update Accepted");
                    ((VideoCallActivity) getActivity()).acceptCallUpdate(true);
                }
            });

            Button no = (Button) view.findViewById(R.id.no);
            no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    org.linphone.mediastream.Log.d("Call Update Denied");
                    ((VideoCallActivity) getActivity()).acceptCallUpdate(false);
                }
            });
            return view;
        }
    }

    /**
     * Kept so acceptCallUpdate can dismiss the dialog when the timer fires or the user answers.
     */
    private AcceptCallUpdateDialog updateDialog;

    private void showAcceptCallUpdateDialog() {
        FragmentManager fm = getSupportFragmentManager();
        updateDialog = new AcceptCallUpdateDialog();
        updateDialog.show(fm, "Accept Call Update Dialog");
    }

    /**
     * Cancels any pending hide first, so each call restarts the 3000 ms countdown. Without video
     * it only cancels. The new runnable is stored as it is posted so it can be removed later.
     */
    public void scheduleMenuHide() {
        if (hideHandler != null && hideMenuRunnable != null) {
            hideHandler.removeCallbacks(hideMenuRunnable);
        }
        hideMenuRunnable = null;
        if (!videoEnabled) {
            return;
        }
        if (hideHandler != null) {
            hideHandler.postDelayed(hideMenuRunnable = new Runnable() {
                @Override
                public void run() {
                    if (skipAnimation) {
                        menuView.setVisibility(View.GONE);
                        switchCameraText.setVisibility(View.INVISIBLE);
                    } else {
                        // The listener hides the views only when the slide-out ends, then removes
                        // itself so the shared animation object keeps no stale listener.
                        Animation a = slideOutTopToBottom;
                        a.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                menuView.setVisibility(View.GONE);
                                switchCameraText.setVisibility(View.INVISIBLE);
                                a.setAnimationListener(null);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        });
                        menuView.startAnimation(a);
                        if (cameraCount > 1) {
                            switchCameraText.startAnimation(slideOutBottomToTop);
                        }
                    }
                }
            }, 3000);
        }
    }

    /**
     * Used when video is off: it cancels any auto-hide and leaves the menu visible, with the
     * switch-camera label invisible.
     */
    public void showMenuImmediately() {
        if (hideHandler != null && hideMenuRunnable != null) {
            hideHandler.removeCallbacks(hideMenuRunnable);
        }
        hideMenuRunnable = null;

        menuView.setVisibility(View.VISIBLE);
        switchCameraText.setVisibility(View.INVISIBLE);
    }

    /**
     * Animates only when the menu is not already visible, but always reschedules the hide, so
     * repeated clicks keep a visible menu up for another 3 seconds.
     */
    public void showMenuAnimated() {

        if(menuView != null){
            if (menuView.getVisibility() != View.VISIBLE) {
                if (skipAnimation) {
                    menuView.setVisibility(View.VISIBLE);
                    if (cameraCount > 1) {
                        switchCameraText.setVisibility(View.VISIBLE);
                    }
                } else {

                    Animation a = slideInBottomToTop;
                    a.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            a.setAnimationListener(null);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Visibility is set when the slide-in starts, not when it ends, so the
                            // menu is drawn during the animation.
                            menuView.setVisibility(View.VISIBLE);
                            if (cameraCount > 1) {
                                switchCameraText.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    menuView.startAnimation(a);
                    if (cameraCount > 1) {
                        switchCameraText.startAnimation(slideInTopToBottom);
                    }
                }
            }
            scheduleMenuHide();
        }
    }

    /**
     * Enables the mic and speaker controls and then redraws them; posting keeps the view changes
     * on the handler's thread when the caller is a core callback.
     */
    private void enableRouteButtons() {
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                microLayout.setEnabled(true);
                speakerLayout.setEnabled(true);
                refreshButtonStates();
            }
        });
    }

    private void hangUp() {
        CallManager.getCallController().terminateCurrentCallOrConferenceOrAll();
    }

    /**
     * Walks the view tree depth first: it clears background drawable callbacks and ImageView click
     * listeners, then empties each ViewGroup. AdapterView is left alone because it does not
     * support removeAllViews.
     */
    private void releaseViews(View v) {
        if (v.getBackground() != null) {
            v.getBackground().setCallback(null);
        }

        if (v instanceof ImageView) {
            v.setOnClickListener(null);
        }

        if (!(v instanceof ViewGroup) || (v instanceof AdapterView<?>)) {
            return;
        }
        ViewGroup parent = (ViewGroup) v;
        for (int i = 0; i < parent.getChildCount(); ++i) {
            View child = parent.getChildAt(i);
            releaseViews(child);
        }
        parent.removeAllViews();
    }


    /**
     * 根据设备方向和摄像头信息设置发送给对方的图像方向
     *
     * @param rotation 设备方向角度，传-1时直接使用摄像头自身的orientation
     */
    public void applyCameraRotation(int rotation) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // The core's video device name is parsed as an integer camera id, so a name that is not a
        // number throws NumberFormatException.
        Camera.getCameraInfo(Integer.parseInt(CallManager.getCore().getVideoDevice()), cameraInfo);
        int result = 0;//要给对方设置的方向
        if (rotation != -1) {
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // A front camera subtracts the device angle and a back camera adds it. For
                // example, a front camera at 270 with the device at 90 gives (270 - 90 + 360) %
                // 360 = 180.
                result = (cameraInfo.orientation - rotation + 360) % 360;
            } else {
                result = (cameraInfo.orientation + rotation) % 360;

            }
        } else {
            result = cameraInfo.orientation;

        }

        // Only two rotations are sent to the core. A front camera uses 180 for any result other
        // than 0, so the example above gives 180; a back camera uses 180 only when the result is
        // exactly 180, so a back camera at 90 with the device at 0 gives 0.
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (result == 270 || result == 90 || result == 180){
                CallManager.getCore().setDeviceRotation(180);
            } else
                CallManager.getCore().setDeviceRotation(0);
        } else {
            if (result == 180)
                CallManager.getCore().setDeviceRotation(180);
            else
                CallManager.getCore().setDeviceRotation(0);
        }
    }

}
