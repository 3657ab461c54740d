package unnamed;

import android.content.Context;

/**
 * 查询号码是否已开通（同步，在后台线程调用）
 */
public class UserQueryService extends ConfAuthenticator {
    public static final String RESULT_REGISTERED = "0";
    public static final String RESULT_ERROR = "-1";

    public UserQueryService(Context context, String username) {
        super(context, username);
    }

    /** "0" 已开通，"1" 未开通，查询失败为 RESULT_ERROR */
    public String queryUser(String mobile) {
        String status = queryRegisterStatus(mobile);
        // A null result from the query becomes "-1", so callers never get null.
        return status == null ? RESULT_ERROR : status;
    }
}
