package unnamed;

import android.content.Context;

/**
 * 账号接口: 退出登录
 */
public class AccountNetInterface extends BaseApi {
    public AccountNetInterface(Context context) {
        super(context);
    }

    /**
     * Sends m1_logout with no parameters and returns the result unparsed.
     */
    public ApiResult logout() {
        return callApi("m1_logout", null);
    }
}
