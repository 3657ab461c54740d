package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.ralreno.oncon.app.sip.ui.IncallActivity;
import com.ralreno.oncon.application.MyApplication;

import org.linphone.call.CallActivityInterface;
import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallParams;
import org.linphone.core.Core;
import org.linphone.core.CoreListenerStub;
import org.linphone.core.RegistrationState;
import org.linphone.views.AddressText;

/**
 * SIP 通话管理: 持有 SIP 内核 (Core), 发起/挂断通话, 注册状态, 音频路由和通话界面的登记
 */
public class CallManager {
    private static CallManager instance;

    public final Core core = new Core();
    public final AudioRouter audioRouter = new AudioRouter();
    public CallController callController = new CallController();
    public RegistrationState registrationState = RegistrationState.None;
    public Activity callActivity;
    public boolean recording;

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
            instance.refreshRegisters();
            instance.core.addListener(instance.callScreenOpener);
        }
        return instance;
    }

    /**
     * 呼出开始时在主线程打开通话界面: 会议号 (2* / 3*) 打开会议界面, 对讲 (1*) 由对讲界面自己呼出, 其余打开 IncallActivity
     */
    public final CoreListenerStub callScreenOpener = new CoreListenerStub() {
        @Override
        public void onCallStateChanged(Core lc, Call call, Call.State state, String message) {
            if (state != Call.State.OutgoingInit) {
                return;
            }
            final String username = call.getRemoteAddress().getUsername();
            new Handler(Looper.getMainLooper()).post(() -> {
                Context context = MyApplication.getApplicationInstance();
                if (username.startsWith("2*") || username.startsWith("3*")) {
                    ConfManager.openConf(context);
                } else if (!username.startsWith("1*")) {
                    Intent intent = new Intent(context, IncallActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    };

    public static CallManager v() {
        return getInstance();
    }

    public static synchronized CallManager peekInstance() {
        return instance;
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    public static Core getCore() {
        return getInstance().core;
    }

    public static Core getCoreOrNull() {
        CallManager manager = peekInstance();
        return manager == null ? null : manager.core;
    }

    public static Core getCoreIfExists() {
        return getCoreOrNull();
    }

    public static CallController getCallController() {
        return getInstance().callController;
    }

    public static CallController getCallCore() {
        return getCallController();
    }

    public static AudioRouter getAudioManager() {
        return getInstance().audioRouter;
    }

    public static AudioRouter getAudioRouter() {
        return getInstance().audioRouter;
    }

    public static AudioRouter getAudioHelper() {
        return getInstance().audioRouter;
    }

    public static RegistrationState getRegistrationState() {
        return getInstance().registrationState;
    }

    public static int getCallCount() {
        Core c = getCoreOrNull();
        return c == null ? 0 : c.getCallsNb();
    }

    public static int getCallsCount() {
        return getCallCount();
    }

    public static boolean isInCall() {
        return getCallCount() > 0;
    }

    public static boolean isNotifyEnabled() {
        return AppConfig.callEnabled;
    }

    /** 内核不可用时重新创建 */
    public static void onCoreUnavailable() {
        getInstance();
    }

    public static void hangUpAll() {
        Core c = getCoreOrNull();
        if (c != null) {
            for (Call call : c.getCalls()) {
                c.changeState(call, Call.State.End, "Call terminated");
                c.changeState(call, Call.State.Released, "Call released");
            }
        }
    }

    public static void addCoreListener(CoreListenerStub listener) {
        getCore().addListener(listener);
    }

    public static void removeCoreListener(CoreListenerStub listener) {
        Core c = getCoreOrNull();
        if (c != null) {
            c.removeListener(listener);
        }
    }

    public static void attachActivity(Activity activity) {
        getInstance().callActivity = activity;
    }

    public static void detachActivity(Activity activity) {
        CallManager manager = peekInstance();
        if (manager != null && manager.callActivity == activity) {
            manager.callActivity = null;
        }
    }

    /** 语音通话: 用听筒 */
    public static void enterAudioCallMode(Activity activity) {
        attachActivity(activity);
        getAudioRouter().routeAudioToHeadset();
    }

    public static void leaveAudioCallMode(Activity activity) {
        detachActivity(activity);
    }

    // ---- 实例方法 ----

    /** 按 SIP 服务器注册账号; 内核为替身, 注册结果即设置的状态 */
    public void refreshRegisters() {
        registrationState = AppConfig.SIP_ENABLED ? RegistrationState.Ok : RegistrationState.None;
    }

    public Call getCurrentCall() {
        return core.getCurrentCall();
    }

    /** 呼叫地址栏里的号码 */
    public void startCall(AddressText address, boolean video) {
        String number = address.getText().toString();
        Call call = new Call();
        call.remoteAddress = new Address("sip:" + number + "@" + OnconApiClient.sipServerHost);
        call.callLog.dir = Call.Dir.Outgoing;
        call.callLog.toAddress = call.remoteAddress;
        call.callLog.fromAddress = new Address("sip:" + com.ralreno.oncon.data.AccountData.getInstance().getUsername()
                + "@" + OnconApiClient.sipServerHost);
        call.params.enableVideo(video);
        call.currentParams.enableVideo(video);
        core.calls.add(call);
        core.currentCall = call;
        core.changeState(call, Call.State.OutgoingInit, "Starting outgoing call");
        core.changeState(call, Call.State.OutgoingProgress, "Outgoing call in progress");
    }

    public void hangUp() {
        Call call = core.getCurrentCall();
        if (call != null) {
            core.changeState(call, Call.State.End, "Call terminated");
            core.changeState(call, Call.State.Released, "Call released");
        }
    }

    public void leaveConference(String confRemark, boolean destroy) {
        hangUp();
    }

    /** 结束通话录音 */
    public void stopRecording() {
        recording = false;
    }

    public void notifyCallUiCreated() {
        callController.uiVisible = true;
    }

    public void notifyCallUiFinished() {
        callController.uiVisible = false;
    }

    /** 当前通话的控制: 加视频、挂断, 通话界面的回调 */
    public class CallController {
        public CallActivityInterface callInterface;
        public boolean uiVisible;

        public void setCallInterface(CallActivityInterface callInterface) {
            this.callInterface = callInterface;
        }

        public boolean addVideo() {
            Call call = core.getCurrentCall();
            if (call == null) {
                return false;
            }
            CallParams params = new CallParams();
            params.enableVideo(true);
            core.updateCall(call, params);
            if (callInterface != null) {
                callInterface.refreshInCallActions();
            }
            return true;
        }

        public void terminateCurrentCallOrConferenceOrAll() {
            if (core.getCurrentCall() != null) {
                hangUp();
            } else {
                hangUpAll();
            }
        }

        public boolean isActive() {
            return core.getCallsNb() > 0;
        }

        public void stop() {
            terminateCurrentCallOrConferenceOrAll();
        }
    }

    /** 音频路由: 扬声器/听筒, 耳机检测, 音量键 */
    public static class AudioRouter {
        public AudioManager getAudioManager() {
            return (AudioManager) MyApplication.getApplicationInstance().getSystemService(Context.AUDIO_SERVICE);
        }

        public void routeAudioToSpeaker() {
            getAudioManager().setSpeakerphoneOn(true);
        }

        public void routeAudioToHeadset() {
            getAudioManager().setSpeakerphoneOn(false);
        }

        public boolean isAudioRoutedToSpeaker() {
            return getAudioManager().isSpeakerphoneOn();
        }

        public boolean isHeadsetConnected() {
            return getAudioManager().isWiredHeadsetOn();
        }

        public boolean isBluetoothHeadsetConnected() {
            return getAudioManager().isBluetoothScoOn() || getAudioManager().isBluetoothA2dpOn();
        }

        /** 音量键调通话音量, 已处理时返回 true */
        public boolean onKeyVolumeAdjust(int keyCode) {
            if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
                return false;
            }
            getAudioManager().adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    keyCode == KeyEvent.KEYCODE_VOLUME_UP ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_SHOW_UI);
            return true;
        }
    }
}
