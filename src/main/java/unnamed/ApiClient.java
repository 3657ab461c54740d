package unnamed;

import android.content.Context;

/**
 * 联系人资料接口: 主企业、认证状态、成员可见性、按 uuid 查号码、用户资料; 应答 JSON 在 data 里
 */
public class ApiClient extends BaseApi {
    /**
     * Each method returns callApi's result unchanged; reading the data JSON is left to the caller.
     */
    public ApiClient(Context context) {
        super(context);
    }

    /**
     * The mobile argument is sent as enter_code, not target_mobile like the other calls.
     */
    public ApiResult getPrimaryEnterInfo(String mobile, String type) {
        return callApi("m1_contact_primaryenterinfo", null, "enter_code", mobile, "query_type", type);
    }

    public ApiResult queryAuthState(String mobile, String type) {
        return callApi("m1_user_authstate_query", null, "target_mobile", mobile, "query_type", type);
    }

    public ApiResult queryMemberVisible(String enterCode, String mobile) {
        return callApi("m1_member_visible_query", null, "enter_code", enterCode, "target_mobile", mobile);
    }

    public ApiResult queryMobileByUuid(String uuid) {
        return callApi("m1_query_mobile_by_uuid", null, "onconUUID", uuid);
    }

    public ApiResult queryUserInfo(String mobile, String type) {
        return callApi("m1_user_info_query", null, "target_mobile", mobile, "query_type", type);
    }
}
