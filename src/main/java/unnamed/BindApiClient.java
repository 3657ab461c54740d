package unnamed;

import android.content.Context;

import com.google.gson.Gson;

import org.json.JSONObject;


/**
 * 钱包接口: 公钥、银行卡支付、快捷支付、提现、开户状态、转账下单; 应答 JSON 放在 data 里
 */
public class BindApiClient extends BaseApi {
    public BindApiClient(Context context) {
        super(context);
    }

    public ApiResult getPublicKey() {
        // The public-key call sends no parameters.
        return callApi("wallet_public_key", null);
    }

    /**
     * Twelve positional strings with no names at the call site, so callers must keep this exact
     * order.
     */
    public ApiResult bankCardPay(String account, String payType, String password, String bankNo, String bankAccount,
            String bankCardToken, String remark, String amount, String orderNo, String couponId, String extraInfo,
            String extraData) {
        // The arguments after the first two alternate request key and value. Adding a field means
        // adding both, or every later pair shifts.
        return callApi("wallet_bankcard_pay", null, "account", account, "pay_type", payType, "pay_pwd", password,
                "bank_no", bankNo, "bank_account", bankAccount, "bankcard_token", bankCardToken, "remark", remark,
                "amount", amount, "order_no", orderNo, "coupon_id", couponId, "extra_info", extraInfo,
                "extra_data", extraData);
    }

    public ApiResult tokenPay(String payType, String password, String bankNo, String bankAccount, String bankCardToken,
            String orderNo) {
        return callApi("wallet_token_pay", null, "pay_type", payType, "pay_pwd", password, "bank_no", bankNo,
                "bank_account", bankAccount, "bankcard_token", bankCardToken, "order_no", orderNo);
    }

    public ApiResult withdraw(String account, String payType, String password, String orderNo, String productCode,
            String accountNo, String phoneNumber) {
        return callApi("wallet_withdraw", null, "account", account, "pay_type", payType, "pay_pwd", password,
                "order_no", orderNo, "product_code", productCode, "account_no", accountNo, "phone", phoneNumber);
    }

    /** 提现申请, 参数取自 WithdrawParams 的各字段 */
    public ApiResult request(WithdrawParams params) {
        try {
            // Gson turns the WithdrawParams field names into the request keys and, by default,
            // omits fields that are null.
            return callApi("wallet_withdraw_apply", new JSONObject(new Gson().toJson(params)));
        } catch (Exception e) {
            // Any failure while building the request returns status "1", which is not the "0"
            // success code.
            ApiResult result = new ApiResult();
            result.setStatus("1");
            return result;
        }
    }

    public ApiResult queryAccountStatus(String userId) {
        return callApi("wallet_account_status", null, "userid", userId);
    }

    public ApiResult createTransferOrder(String bindState, String amount, String transferId, String clientId,
            String channelOrderNo, String orgClientId) {
        return callApi("wallet_transfer_order", null, "bind_state", bindState, "amount", amount,
                "transfer_id", transferId, "client_id", clientId, "channel_order_no", channelOrderNo,
                "org_client_id", orgClientId);
    }
}
