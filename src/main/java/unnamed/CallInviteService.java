package unnamed;

import android.content.Context;

/**
 * 会议中呼叫成员入会
 */
public class CallInviteService extends BaseApi {
    public CallInviteService(Context context) {
        super(context);
    }

    public ApiResult callMember(String mobile, String confId, String callerInfo) {
        return callApi("video_conf_member_call", null, "confId", confId, "tousername", mobile,
                "caller_info", callerInfo);
    }
}
