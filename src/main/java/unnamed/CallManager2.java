package unnamed;

import com.ralreno.oncon.application.MyApplication;

import org.linphone.views.AddressText;

/**
 * 会议通话: 按会议号入会, 记录当前通话的结果状态
 */
public class CallManager2 {
    private static CallManager2 instance;

    public CallInfo callInfo = new CallInfo();
    public String confIntro;
    public boolean startWithCamera;

    public static synchronized CallManager2 getInstance() {
        if (instance == null) {
            instance = new CallManager2();
        }
        return instance;
    }

    public static CallManager getCallManager() {
        return CallManager.getInstance();
    }

    public static boolean hasActiveCall() {
        return CallManager.isInCall();
    }

    /** 呼叫会议号入会; 摄像头打开时为视频会议 */
    public static void startConference(String number, String confIntro, boolean isStartWithCamera) {
        CallManager2 manager = getInstance();
        manager.callInfo = new CallInfo();
        manager.confIntro = confIntro;
        manager.startWithCamera = isStartWithCamera;
        AddressText address = new AddressText(MyApplication.getApplicationInstance(), null);
        address.setText(number);
        getCallManager().startCall(address, isStartWithCamera);
    }
}
