package unnamed;

import android.content.Context;

/**
 * 公众号接口的同步调用：详情与关注，在调用者的线程上完成
 */
public class PublicAccountClient {

    public final AccountRequest request;

    public PublicAccountClient(Context context) {
        this.request = new AccountRequest(context);
    }

    /**
     * On status "0" the data is the PublicAccountData.
     */
    public ApiResult getPublicAccountInfo(String id) {
        return request.queryStatus(id);
    }

    /**
     * 关注 ("1") 或取消关注 ("0")
     */
    public ApiResult attend(String attend, String id) {
        // This call blocks, so it must not run on the main thread. attend is sent as "is_attend".
        return request.callApi("public_account_attend", null, "id", id, "is_attend", attend);
    }
}
