package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.MenuData;
import com.ralreno.oncon.data.PublicAccountData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 公众号和支付相关接口: 公众号列表、资料、菜单、搜索、关注/订阅, 举报, 支付订单
 */
public class AccountRequest extends BaseApi {
    public BaseRequest.Callback callback;

    public AccountRequest(Context context) {
        super(context);
    }

    public AccountRequest(Context context, BaseRequest.Callback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Every field is read with optString, so a missing key becomes an empty string. menus is only
     * parsed when the key is present; otherwise it keeps PublicAccountData's default.
     */
    public static PublicAccountData toAccount(JSONObject o) {
        PublicAccountData data = new PublicAccountData();
        data.id = o.optString("id");
        data.name = o.optString("name");
        data.is_attend = o.optString("is_attend");
        data.model = o.optString("model");
        data.auto_reply_status = o.optString("auto_reply_status");
        data.menu_status = o.optString("menu_status");
        data.hasorder = o.optString("hasorder");
        data.report_status = o.optString("report_status");
        data.is_auth = o.optString("is_auth");
        if (o.has("menus")) {
            data.menus = MenuData.parseMenus(o.optString("menus"));
        }
        return data;
    }

    /** 应答里的 key 对象转为公众号资料放进 data */
    public static ApiResult withAccount(ApiResult result, String key) {
        JSONObject json = (JSONObject) result.getData();
        // Only a "0" status with a non-null body is converted. Any other result is returned
        // untouched, with its objects left as they were.
        if ("0".equals(result.getStatus()) && json != null) {
            JSONObject o = json.optJSONObject(key);
            // When the key is absent, the whole data object is read as the account, so both
            // wrapped and flat replies work.
            result.setObjects(new Object[]{toAccount(o != null ? o : json)});
        }
        return result;
    }

    /** 应答里的 key 数组转为公众号列表放进 data */
    public static ApiResult withAccounts(ApiResult result, String key) {
        JSONObject json = (JSONObject) result.getData();
        if ("0".equals(result.getStatus()) && json != null) {
            ArrayList<PublicAccountData> list = new ArrayList<PublicAccountData>();
            JSONArray array = json.optJSONArray(key);
            // A missing array yields an empty list, not null. Entries that are not JSON objects
            // are skipped.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    list.add(toAccount(o));
                }
            }
            result.setObjects(new Object[]{list});
        }
        return result;
    }

    public ApiResult queryAccountList() {
        return withAccounts(callApi("public_account_list", null), "list");
    }

    public ApiResult queryModel(String id) {
        return withAccount(callApi("public_account_model", null, "id", id), "account");
    }

    public ApiResult queryMenu(String id) {
        return withAccount(callApi("public_account_menu", null, "id", id), "account");
    }

    /** 公众号详情 */
    public ApiResult queryStatus(String id) {
        return withAccount(callApi("public_account_detail", null, "id", id), "account");
    }

    /** 订阅 ("1") 或拒绝 ("0") 公众号推送 */
    public ApiResult queryOrder(String id, String order) {
        return callApi("public_account_order", null, "id", id, "hasorder", order);
    }

    /** 搜索公众号: 关键字, 分类, 条数, 语言 */
    public ApiResult submitRefund(String keyword, String category, String size, String language) {
        return withAccounts(callApi("public_account_search", null, "keyword", keyword, "category", category,
                "size", size, "language", language), "list");
    }

    /** 举报一个地址 */
    public ApiResult confirmPayment(String url, String reportType) {
        return callApi("report_request", null, "url", url, "report_type", reportType);
    }

    public ApiResult submitPayment(String bizNo, String applyNo, String entpCode, String paymentNo) {
        return callApi("pay_submit", null, "biz_no", bizNo, "apply_no", applyNo, "entp_code", entpCode,
                "payment_no", paymentNo);
    }

    public ApiResult cancelOrder(String orderNo, String billDate) {
        return callApi("pay_order_cancel", null, "order_no", orderNo, "bill_date", billDate);
    }

    public ApiResult refundOrder(String orderNo, String billDate) {
        return callApi("pay_order_refund", null, "order_no", orderNo, "bill_date", billDate);
    }

    /** 后台关注 ("1") 或取消关注 ("0") 公众号, 结果回调 callback */
    public void attend(final String attend, final String id) {
        // Runs on a new thread, and callback.finish is called on that worker thread rather than
        // the UI thread. callback is read when the call returns, so a later assignment to the
        // field takes effect.
        new Thread() {
            @Override
            public void run() {
                ApiResult result = callApi("public_account_attend", null, "id", id, "is_attend", attend);
                if (callback != null) {
                    callback.finish(result);
                }
            }
        }.start();
    }
}
