package unnamed;

import android.content.Context;

/**
 * 登录、注册与密码相关的后台请求；结果在工作线程回调。离线时登录的结果码为 "-1"（本地登录）。
 */
public class LoginRequest extends AppListLoader {

    /**
     * Sent with the login as switch_account "1" or "0".
     */
    public boolean isSwitchAccount;

    /**
     * The callback is adapted to AppListLoader's type, and request is assigned only after the
     * superclass constructor has run.
     */
    public LoginRequest(Context context, boolean isSwitchAccount, BaseRequest.RequestCallback callback) {
        super(context, wrap(callback));
        this.isSwitchAccount = isSwitchAccount;
        request = new BaseApi(context);
    }

    public LoginRequest(Context context, BaseRequest.RequestCallback callback) {
        this(context, false, callback);
    }

    /**
     * A null callback stays null and an AppListLoader callback is returned as is. Any other
     * callback gets an adapter that forwards finish.
     */
    public static AppListLoader.RequestCallback wrap(final BaseRequest.RequestCallback callback) {
        if (callback == null || callback instanceof AppListLoader.RequestCallback) {
            return (AppListLoader.RequestCallback) callback;
        }
        return new AppListLoader.RequestCallback() {
            @Override
            public void finish(ApiResult result) {
                callback.finish(result);
            }
        };
    }

    /**
     * params alternate name and value, e.g. "mobile", number. The call runs as a Task through
     * execute, not on the caller's thread.
     */
    public void call(final String type, final String... params) {
        execute(new Task() {
            @Override
            public ApiResult run() {
                return request.callApi(type, null, params);
            }
        });
    }

    /**
     * On "0" the data is the reply object with the session and account fields.
     */
    public void login(final String username, final String password, final String workName,
                      final String timestamp, int timeout, final String loginType, final String lbs) {
        // When offline nothing is sent. A "-1" result still goes through execute, so the callback
        // arrives the same way as for a real reply.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            execute(new Task() {
                @Override
                public ApiResult run() {
                    ApiResult result = new ApiResult();
                    result.setStatus("-1");
                    return result;
                }
            });
            return;
        }
        call("m1_login", "username", username, "password", password, "work_name", workName,
                "timestamp", timestamp, "login_type", loginType, "lbs", lbs,
                "switch_account", isSwitchAccount ? "1" : "0");
    }

    /** The find-password step passes the verification code it was sent (AccountManager.checkMobileForBind). */
    public void checkAccount(String mobile, String verifyCode) {
        call("m1_account_check", "account", mobile, "verify_code", verifyCode);
    }

    /**
     * The sessionid is sent with both passwords.
     */
    public void changePassword(String username, String oldPassword, String newPassword, String sessionId) {
        call("m1_password_change", "username", username, "old_password", oldPassword,
                "new_password", newPassword, "sessionid", sessionId);
    }

    public void requestCode(String mobile) {
        call("m1_verify_code_send", "mobile", mobile);
    }

    public void sendVoiceCode(String mobile) {
        call("m1_voice_code_send", "mobile", mobile);
    }

    public void registerWithCode(String username, String verifyCode) {
        call("m1_register", "username", username, "verify_code", verifyCode);
    }

    /**
     * Both password fields go to the server unchanged and are not compared here.
     */
    public void requestChangePassword(String mobile, String nickname, String password, String passwordAgain) {
        call("m1_register_password_set", "mobile", mobile, "nickname", nickname,
                "password", password, "password_again", passwordAgain);
    }
}
