package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import org.json.JSONObject;

/**
 * 产品信息：产品版本（"2.0" 时工号登录走单独界面），查询首页是否弹出
 */
public class ProductInfo extends BaseApi {

    /**
     * Starts at "1.0"; a value of "2.0" sends employee-number login to its own screen.
     */
    public static String version = "1.0";

    public ProductInfo(Context context) {
        super(context);
    }

    /**
     * On success getData() is the reply object, which carries "isShow".
     */
    public ApiResult queryHomepageShow() {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject params = buildMobileSessionRequest("1.0", "m1_homepage_show_query");
            apiResult = parseResponse(sendRequest(OnconApiClient.appCredentialUrl, "m1_homepage_show_query", "1.0", params));
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }
}
