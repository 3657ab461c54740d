package unnamed;

import android.content.Context;

/**
 * 发起通话的入口: 语音/视频单呼、对讲、会议、GSM 和企业电话
 */
public class CallLauncher extends CallDialogManager {
    public CallLauncher(Context context) {
        super(context);
    }

    /** 视频电话 */
    public void startSipCall(String displayName, String number) {
        placeCall(displayName, number, CallMode.VIDEO);
    }

    /** 群组视频会议: number 为群号 */
    public void startVideoConf(String displayName, String number) {
        joinConference(displayName, number, true);
    }

    public void startConf(String confId, String number, boolean isStartWithCamera) {
        joinConference(confId, number, isStartWithCamera);
    }

    public void joinConference(String confId, String number, CallMode callMode) {
        startCallByMode(confId, number, callMode);
    }

    /** 进入会话里正在进行的对讲 */
    public void enterIntercom(String displayName, String confNo, String toAddresses) {
        startRouteCall(displayName, confNo, toAddresses, "INTERCOM", ChatMessageType.ChatKind.GROUP);
    }

    public boolean isGsmCallAllowed(String number) {
        return isContactOrInvisible(number);
    }

    public void startGsmCall(Context context, String number) {
        sendInviteSms(context, number);
    }

    public boolean isEnterpriseCallEnabled() {
        return isEnterpriseCallAllowed();
    }

    public void startEnterpriseCall(String displayName, String number) {
        callPstn(displayName, number);
    }
}
