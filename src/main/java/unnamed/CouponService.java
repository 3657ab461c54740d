/*
 * Makes the server calls behind the red packet (coupon) features. Each public request method
 * builds a JSON request, posts it through the inherited sendRequest to
 * OnconApiClient.appCredentialUrl, parses it with parseResponse and copies the fields it needs
 * into a BankCardInfo or into the ApiResult's data. buildRequestWithPlatCode supplies the header
 * that all requests share, and buildMobileSessionRequest reuses it with the default platform.
 * Methods that take a BankCardInfo change it in place. For example, createOrder fills the order
 * number and coupon id that disburseCoupon later sends. The request methods catch any exception,
 * log it and return the result they hold at that point.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扩展红包功能api
 *
 */
public class CouponService extends BaseApi {

    /**
     * This is read once, when the instance is created, from the ContactManager2 singleton.
     * disburseCoupon uses it to send the display name of the bound phone number.
     */
    public ContactNameResolver nameResolver = ContactManager2.getInstance().getNameResolver();

    public CouponService(Context context) {
        super(context);
    }

    /**
     * Creates a coupon order and writes the reply back into bankCard: the request and order
     * numbers go into orderInfo, then the coupon id, and then the signed params and signature. The
     * returned ApiResult keeps the parsed response as its data. After an exception it is whatever
     * had been assigned, possibly the empty initial result.
     */
    public ApiResult createOrder(BankCardInfo bankCard) {
        ApiResult apiResult = new ApiResult();
        try {
            // When AppConfig.P1 is set the live type name is used; otherwise the same name with a
            // _test suffix is used. The chosen name is both put in the request and passed to
            // sendRequest.
            String type = AppConfig.P1 ? "creat_oncon_order" : "creat_oncon_order_test";
            // A null or empty bankCard.platCode is replaced by the default platform inside
            // buildRequestWithPlatCode.
            JSONObject json = buildRequestWithPlatCode("1.0", type, bankCard.platCode);
            json.put("order_type", "1");
            json.put("total_amount", bankCard.totalAmount);//交易金额
            json.put("need_sign", "1");//need_sign 是否需要服务端签名
            // The coupon details travel in a nested oncon_bizinfo object rather than at the top
            // level of the request.
            JSONObject oncon_bizinfo = new JSONObject();
            oncon_bizinfo.put("amt_type", bankCard.amtType);//红包金额设置类型
            oncon_bizinfo.put("total_num", bankCard.totalNum);//红包总个数
            // Only these two coupon types send coupon_recv. For any other type the key is left out
            // of oncon_bizinfo entirely.
            if (BankCardInfo.COUPON_TYPE_WITH_RECV.equals(bankCard.couponType) || BankCardInfo.COUPON_TYPE_WITH_RECV_ALT.equals(bankCard.couponType)) {
                oncon_bizinfo.put("coupon_recv", bankCard.getCouponRecv());
            }
            JSONObject ntfy_recv = new JSONObject();
            ntfy_recv.put("to_type", bankCard.ntfyRecvType);//红包提醒接收者类型
            ntfy_recv.put("to_id", bankCard.ntfyRecvId);//红包提醒接收者
            oncon_bizinfo.put("ntfy_recv", ntfy_recv);
            oncon_bizinfo.put("scene_id", "3");
            oncon_bizinfo.put("coupon_type", bankCard.couponType);//红包类型
            oncon_bizinfo.put("title", bankCard.title);//红包标题
            oncon_bizinfo.put("wishing", bankCard.wishing);//红包祝福语
            json.put("oncon_bizinfo", oncon_bizinfo);

            // apiResult is assigned before the cast below. If the data is not a JSONObject, the
            // ClassCastException is logged and this parsed result is still returned.
            apiResult = parseResponse(sendRequest(OnconApiClient.appCredentialUrl, type, "1.0", json));
            JSONObject jsonResult = (JSONObject) apiResult.getData();
            // Fields are copied only when the status is "0" and data is present. Otherwise
            // bankCard is left untouched and the caller must inspect the status.
            if (jsonResult != null && "0".equals(apiResult.getStatus())) {
                JSONObject order_info = null;
                // has() guards only against a missing key. An explicit null or a non-object value
                // makes getJSONObject throw, which ends parsing through the catch and keeps the
                // fields already copied.
                if (jsonResult.has("order_info")) {
                    order_info = jsonResult.getJSONObject("order_info");
                }
                if (order_info != null) {
                    // A missing key becomes an empty string rather than keeping the old value. For
                    // example, order_info without order_no clears orderInfo.orderNo.
                    bankCard.orderInfo.requestNo = order_info.has("request_no") ? order_info.getString("request_no") : "";
                    bankCard.orderInfo.orderNo = order_info.has("order_no") ? order_info.getString("order_no") : "";
                }
                JSONObject biz_res = null;
                if (jsonResult.has("biz_res")) {
                    biz_res = jsonResult.getJSONObject("biz_res");
                }
                if (biz_res != null) {
                    bankCard.couponId = biz_res.has("couponid") ? biz_res.getString("couponid") : "";
                }
                JSONObject impl_sign_res = null;
                if (jsonResult.has("impl_sign_res")) {
                    impl_sign_res = jsonResult.getJSONObject("impl_sign_res");
                }
                if (impl_sign_res != null) {
                    String sign_status = "";
                    if (impl_sign_res.has("sign_status")) {
                        sign_status = impl_sign_res.getString("sign_status");
                    }
                    // A missing sign_status stays "" and fails this test, as does any value other
                    // than "0". In those cases signBizParams and signStr keep their previous
                    // values.
                    if ("0".equals(sign_status)) {
                        bankCard.signBizParams = impl_sign_res.has("sign_biz_params") ? impl_sign_res.getString("sign_biz_params") : "";
                        bankCard.signStr = impl_sign_res.has("sign_str") ? impl_sign_res.getString("sign_str") : "";
                    }
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }

    @Override
    public JSONObject buildMobileSessionRequest(String version, String type) {
        // The empty plat code always takes the default branch, so requests built this way always
        // carry plat_code ALIPAY.
        return buildRequestWithPlatCode(version, type, "");
    }

    /**
     * Asks the server to sign impl_biz_params. Only on status "0" with sign_status "0" does the
     * data become the two-element array {sign_biz_params, sign_str}. Otherwise it stays the parsed
     * JSONObject, so callers must check its type before casting.
     */
    public ApiResult createPlatSign(String plat_impl_code, String impl_biz_params, String sign_biz_type) {
        ApiResult apiResult = new ApiResult();
        try {
            String type = "plat_impl_params_sign";
            JSONObject json = buildMobileSessionRequest("1.0", type);
            json.put("plat_impl_code", plat_impl_code);
            json.put("impl_biz_params", impl_biz_params);
            json.put("sign_biz_type", sign_biz_type);

            apiResult = parseResponse(sendRequest(OnconApiClient.appCredentialUrl, type, "1.0", json));
            JSONObject jsonResult = (JSONObject) apiResult.getData();
            if (jsonResult != null && "0".equals(apiResult.getStatus())) {
                JSONObject impl_sign_res = null;
                // isNull also rejects an explicit JSON null, on which getJSONObject would throw.
                if (jsonResult.has("impl_sign_res") && !jsonResult.isNull("impl_sign_res")) {
                    if (jsonResult.has("impl_sign_res")) {
                        impl_sign_res = jsonResult.getJSONObject("impl_sign_res");
                    }
                    if (impl_sign_res != null) {
                        String sign_status = "";
                        if (impl_sign_res.has("sign_status")) {
                            sign_status = impl_sign_res.getString("sign_status");
                        }
                        if ("0".equals(sign_status)) {
                            String sign_biz_params = impl_sign_res.has("sign_biz_params") ? impl_sign_res.getString("sign_biz_params") : "";
                            String sign_str = impl_sign_res.has("sign_str") ? impl_sign_res.getString("sign_str") : "";
                            apiResult.setData((Object) new String[]{sign_biz_params, sign_str});
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }

    /**
     * Reports an OAuth auth code for a platform user. On status "0" the data becomes
     * {plat_user_id, nickname, mobile, avatar}, with an empty string for any missing key. The
     * first element holds plat_user_id even though its local variable is named plat_code.
     */
    public ApiResult reportOauthUserInfo(String plat_user_id, String auth_code, String sign_biz_type) {
        ApiResult apiResult = new ApiResult();
        try {
            String type = "report_oauth_userinfo";
            JSONObject json = buildMobileSessionRequest("1.0", type);
            json.put("plat_user_id", plat_user_id);
            json.put("auth_code", auth_code);
            json.put("sign_biz_type", sign_biz_type);

            apiResult = parseResponse(sendRequest(OnconApiClient.appCredentialUrl, type, "1.0", json));
            JSONObject jsonResult = (JSONObject) apiResult.getData();
            if (jsonResult != null && "0".equals(apiResult.getStatus())) {
                String plat_code = jsonResult.has("plat_user_id") ? jsonResult.getString("plat_user_id") : "";
                String plat_user_nickname = jsonResult.has("plat_user_nickname") ? jsonResult.getString("plat_user_nickname") : "";
                String plat_user_mobile = jsonResult.has("plat_user_mobile") ? jsonResult.getString("plat_user_mobile") : "";
                String plat_user_avatar = jsonResult.has("plat_user_avatar") ? jsonResult.getString("plat_user_avatar") : "";
                apiResult.setData((Object) new String[]{plat_code, plat_user_nickname, plat_user_mobile, plat_user_avatar});
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }

    /**
     * Returns the same four-element array as reportOauthUserInfo, but the request carries only the
     * common header fields from buildMobileSessionRequest.
     */
    public ApiResult queryOauthUserInfo() {
        ApiResult apiResult = new ApiResult();
        try {
            String type = "query_oauth_userinfo";
            JSONObject json = buildMobileSessionRequest("1.0", type);

            apiResult = parseResponse(sendRequest(OnconApiClient.appCredentialUrl, type, "1.0", json));
            JSONObject jsonResult = (JSONObject) apiResult.getData();
            if (jsonResult != null && "0".equals(apiResult.getStatus())) {
                String plat_code = jsonResult.has("plat_user_id") ? jsonResult.getString("plat_user_id") : "";
                String plat_user_nickname = jsonResult.has("plat_user_nickname") ? jsonResult.getString("plat_user_nickname") : "";
                String plat_user_mobile = jsonResult.has("plat_user_mobile") ? jsonResult.getString("plat_user_mobile") : "";
                String plat_user_avatar = jsonResult.has("plat_user_avatar") ? jsonResult.getString("plat_user_avatar") : "";
                apiResult.setData((Object) new String[]{plat_code, plat_user_nickname, plat_user_mobile, plat_user_avatar});
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }

    /**
     * Builds the header shared by every request: version, a random id, type, action, the package
     * name as oncon_appid, the bound phone number as oncon_userid, plat_code, device id and client
     * version. If a put throws, the error is logged and the partly filled object is still
     * returned, so callers go on adding fields to it.
     */
    public JSONObject buildRequestWithPlatCode(String version, String type, String plat_code) {
        JSONObject json = new JSONObject();
        try {
            json.put("version", version);
            // Appending "" sends the random id as a string rather than a number.
            json.put("id", randomId() + "");
            json.put("type", type);
            json.put("action", "request");
            json.put("oncon_appid", getPackageName());
            json.put("oncon_userid", AccountData.getInstance().getBindphonenumber());
            // TextUtils.isEmpty treats null as empty, so a null plat_code also gets the default.
            if (TextUtils.isEmpty(plat_code)) {
                json.put("plat_code", "ALIPAY");//平台代码,默认 支付宝
            } else {
                json.put("plat_code", plat_code);//平台代码
            }
            json.put("device_id", DeviceUtils.getDeviceId(appContext));//设备号
            json.put("clientversion", getAppVersionName());//客户端版本
            json.put("clienttype", "app");
        } catch (Exception e) {
            Log.error(e);
        }
        return json;
    }

    /**
     * Reads one page of the user's coupons. The ApiResult data becomes a CouponListResult only
     * when the matching array key is present; otherwise it stays the parsed JSONObject. Unlike
     * createOrder, the status is not checked, so any response with data is parsed.
     */
    public ApiResult queryMyCoupons(String query_type, String page_num) {
        ApiResult apiResult = new ApiResult();
        try {
            String type = "query_my_coupon";
            JSONObject json = buildMobileSessionRequest("1.0", type);
            json.put("query_type", query_type);//查询类型
            json.put("page_num", page_num);//页码

            apiResult = parseResponse(sendRequest(OnconApiClient.appCredentialUrl, type, "1.0", json));
            JSONObject jsonResult = (JSONObject) apiResult.getData();
            if (jsonResult != null) {
                CouponListResult listResult = new CouponListResult();
                JSONArray couponArr = null;
                // With query_type "2", coupon_received and the received totals are read. Any other
                // value, such as "1", reads coupon_send and the sent totals.
                if ("2".equals(query_type)) {
                    if (jsonResult.has("coupon_received")) {
                        couponArr = jsonResult.getJSONArray("coupon_received");
                    }
                    // The totals are kept as the strings the server returns, and a missing key
                    // gives "".
                    listResult.totalCount = jsonResult.has("coupon_total_received") ? jsonResult.getString("coupon_total_received") : "";
                    listResult.totalAmount = jsonResult.has("coupon_total_received_amount") ? jsonResult.getString("coupon_total_received_amount") : "";
                } else {
                    if (jsonResult.has("coupon_send")) {
                        couponArr = jsonResult.getJSONArray("coupon_send");
                    }
                    listResult.totalCount = jsonResult.has("coupon_total_send") ? jsonResult.getString("coupon_total_send") : "";
                    listResult.totalAmount = jsonResult.has("coupon_total_send_amount") ? jsonResult.getString("coupon_total_send_amount") : "";
                }
                if (couponArr != null) {
                    for (int i = 0; i < couponArr.length(); i++) {
                        JSONObject couponObj = couponArr.getJSONObject(i);
                        BankCardInfo tempCard = new BankCardInfo();
                        // Received entries carry the paid amount. Sent entries instead carry the
                        // paid count, total count and total amount.
                        if ("2".equals(query_type)) {
                            tempCard.couponId = couponObj.has("couponid") ? couponObj.getString("couponid") : "";
                            tempCard.couponType = couponObj.has("coupon_type") ? couponObj.getString("coupon_type") : "";
                            tempCard.couponSender = couponObj.has("coupon_sender") ? couponObj.getString("coupon_sender") : "";
                            tempCard.payAmount = couponObj.has("coupon_pay_amount") ? couponObj.getString("coupon_pay_amount") : "";
                            if (couponObj.has("coupon_pay_status")) {
                                couponObj.getString("coupon_pay_status");//coupon_pay_status 红包领取结果
                            }
                            tempCard.sendTime = couponObj.has("coupon_sendtime") ? couponObj.getString("coupon_sendtime") : "";
                            tempCard.title = couponObj.has("title") ? couponObj.getString("title") : "";
                        } else {
                            tempCard.couponId = couponObj.has("couponid") ? couponObj.getString("couponid") : "";
                            tempCard.couponType = couponObj.has("coupon_type") ? couponObj.getString("coupon_type") : "";
                            tempCard.couponSender = couponObj.has("coupon_sender") ? couponObj.getString("coupon_sender") : "";
                            tempCard.sendTime = couponObj.has("coupon_sendtime") ? couponObj.getString("coupon_sendtime") : "";
                            tempCard.payNum = couponObj.has("coupon_pay_num") ? couponObj.getString("coupon_pay_num") : "";
                            tempCard.totalNum = couponObj.has("coupon_total_num") ? couponObj.getString("coupon_total_num") : "";
                            tempCard.totalAmount = couponObj.has("coupon_total_amount") ? couponObj.getString("coupon_total_amount") : "";
                            tempCard.title = couponObj.has("title") ? couponObj.getString("title") : "";
                        }
                        listResult.coupons.add(tempCard);
                    }
                    // This is set whenever the array exists. An empty array still yields a
                    // CouponListResult with the totals filled and no coupons.
                    apiResult.setData(listResult);
                }

            }
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }

    /**
     * Refreshes bankCard with the coupon's details. The returned data stays the parsed JSONObject,
     * and there is no status check, so any response with data overwrites the fields.
     */
    public ApiResult queryCouponDetail(BankCardInfo bankCard) {
        ApiResult apiResult = new ApiResult();
        try {
            String type = AppConfig.P1 ? "query_coupon_detail" : "query_coupon_detail_test";
            JSONObject json = buildRequestWithPlatCode("1.0", type, bankCard.platCode);
            json.put("couponid", bankCard.couponId);//红包ID

            apiResult = parseResponse(sendRequest(OnconApiClient.appCredentialUrl, type, "1.0", json));
            JSONObject jsonResult = (JSONObject) apiResult.getData();
            if (jsonResult != null) {
                // A missing key overwrites the field with an empty string.
                bankCard.sendTime = jsonResult.has("send_time") ? jsonResult.getString("send_time") : "";//send_time 红包生成时间
                bankCard.expireTime = jsonResult.has("expire_time") ? jsonResult.getString("expire_time") : "";//expire_time 红包过期时间
                // Title, wishing and sysAlert keep a non-empty local value and take the server's
                // value only when blank. For example, a local title "Happy" stays even if the
                // server sends "Gift".
                bankCard.title = TextUtils.isEmpty(bankCard.title) ? (jsonResult.has("title") ? jsonResult.getString("title") : "") : bankCard.title;//title 标题
                bankCard.wishing = TextUtils.isEmpty(bankCard.wishing) ? (jsonResult.has("wishing") ? jsonResult.getString("wishing") : "") : bankCard.wishing;//wishing 祝福语
                bankCard.sysAlert = TextUtils.isEmpty(bankCard.sysAlert) ? (jsonResult.has("sys_alert") ? jsonResult.getString("sys_alert") : "") : bankCard.sysAlert;//sys_alert 系统信息提示
                bankCard.totalAmount = jsonResult.has("total_amount") ? jsonResult.getString("total_amount") : "";//total_amount 总金额
                bankCard.totalNum = jsonResult.has("total_num") ? jsonResult.getString("total_num") : "";//total_num 总个数
                bankCard.payNum = jsonResult.has("pay_num") ? jsonResult.getString("pay_num") : "";//pay_num 已领取数量
                bankCard.payCostTime = jsonResult.has("pay_cost_time") ? jsonResult.getString("pay_cost_time") : "";//pay_cost_time 领取耗时
                bankCard.payAmount = jsonResult.has("pay_amount") ? jsonResult.getString("pay_amount") : "";//pay_amount 领取总金额
                bankCard.payStatus = jsonResult.has("pay_status") ? jsonResult.getString("pay_status") : "";//pay_status 领取状态
                bankCard.payTime = jsonResult.has("pay_time") ? jsonResult.getString("pay_time") : "";//pay_time 领取时间
                bankCard.couponStatus = jsonResult.has("coupon_status") ? jsonResult.getString("coupon_status") : "";//coupon_status 红包状态
                JSONArray payToArr = null;
                if (jsonResult.has("payto")) {
                    payToArr = jsonResult.getJSONArray("payto");
                }
                // The list is cleared before it is refilled, so a response without payto leaves
                // bankCard with no payees rather than stale ones.
                bankCard.payees.clear();
                if (payToArr != null) {
                    for (int i = 0; i < payToArr.length(); i++) {
                        JSONObject payToObj = payToArr.getJSONObject(i);
                        CouponPayee tempPayee = new CouponPayee();
                        // The userid value is stored in the payee's mobile field.
                        tempPayee.mobile = payToObj.has("userid") ? payToObj.getString("userid") : "";
                        tempPayee.amount = payToObj.has("amount") ? payToObj.getString("amount") : "";
                        tempPayee.time = payToObj.has("pay_time") ? payToObj.getString("pay_time") : "";
                        if (payToObj.has("pay_status")) {
                            payToObj.getString("pay_status");
                        }
                        bankCard.payees.add(tempPayee);
                    }
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }

    /**
     * Sends the platform's result for a server signature check, with the coupon id inside
     * oncon_bizinfo. On status "0" the data becomes the one-element array {signcheck}.
     * Notification messages may also be returned as the result's extra.
     */
    public ApiResult checkPlatResultSign(String sign_biz_type, String impl_biz_res, String plat_code, String couponid) {
        ApiResult apiResult = new ApiResult();
        try {
            String type = AppConfig.P1 ? "plat_impl_res_signcheck" : "plat_impl_res_signcheck_test";
            JSONObject json = buildRequestWithPlatCode("1.0", type, plat_code);
            json.put("sign_biz_type", sign_biz_type);
            // The impl_biz_res argument is sent under the key plat_impl_res.
            json.put("plat_impl_res", impl_biz_res);
            JSONObject oncon_bizinfo = new JSONObject();
            oncon_bizinfo.put("couponid", couponid);//红包ID
            json.put("oncon_bizinfo", oncon_bizinfo);

            apiResult = parseResponse(sendRequest(OnconApiClient.appCredentialUrl, type, "1.0", json));
            JSONObject jsonResult = (JSONObject) apiResult.getData();
            if (jsonResult != null && "0".equals(apiResult.getStatus())) {
                String signcheck = jsonResult.has("signcheck") ? jsonResult.getString("signcheck") : "";
                apiResult.setData((Object) new String[]{signcheck});
                // Only sign_biz_type "2" with biz_res present parses couponsend_ntfymsg. Any other
                // type returns no extra.
                if ("2".equals(sign_biz_type) && jsonResult.has("biz_res")) {
                    JSONObject bizresobj = jsonResult.getJSONObject("biz_res");
                    if (bizresobj != null && bizresobj.has("couponsend_ntfymsg")) {
                        JSONArray ntfyArr = bizresobj.getJSONArray("couponsend_ntfymsg");
                        if (ntfyArr != null && ntfyArr.length() > 0) {
                            List<MessageForTxtFile> tempMsgs = new ArrayList<MessageForTxtFile>();
                            for (int i = 0; i < ntfyArr.length(); i++) {
                                MessageForTxtFile message = new MessageForTxtFile();
                                JSONObject ntfyobj = ntfyArr.getJSONObject(i);
                                // getString throws on a missing key, so one incomplete message
                                // stops the loop. The catch then returns data already set to the
                                // signcheck array, but with no extra.
                                message.setTime(ntfyobj.getString("sendTime"));
                                message.messageId = ntfyobj.getString("msgId");
                                message.from = ntfyobj.getString("sender");
                                message.to = ntfyobj.getString("receiver");
                                message.body = ntfyobj.getString("body");
                                tempMsgs.add(message);
                            }
                            // The messages are ordered by MessageForTxtFile's natural ordering
                            // before they are attached.
                            Collections.sort(tempMsgs);
                            apiResult.setExtra(tempMsgs);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }

    /**
     * Claims a coupon for coupon_recv, using the order number and coupon id already on bankCard,
     * then writes the pay totals and the payee list back into it. As in queryCouponDetail, fields
     * are copied whenever data is present, whatever the status.
     */
    public ApiResult disburseCoupon(BankCardInfo bankCard, String coupon_recv) {
        ApiResult apiResult = new ApiResult();
        try {
            String type = AppConfig.P1 ? "coupon_disburse" : "coupon_disburse_test";
            JSONObject json = buildRequestWithPlatCode("1.0", type, bankCard.platCode);
            json.put("order_no", bankCard.orderInfo.orderNo);//order_no 订单号
            json.put("couponid", bankCard.couponId);//红包ID
            json.put("coupon_recv", coupon_recv);
            // Only the enterprise platform adds the receiver's identity. With recvAccountType "1"
            // it sends the bound phone number as coupon_recv_type, the account type and the stored
            // enterprise code. Any other value sends the display name resolved for the bound phone
            // number.
            if (BankCardInfo.PLAT_CODE_ENTERPRISE.equals(bankCard.platCode)) {
                if ("1".equals(bankCard.recvAccountType)) {
                    json.put("coupon_recv_type", AccountData.getInstance().getBindphonenumber());//coupon_recv_type 领取主体类型
                    json.put("coupon_recv_account_type", bankCard.recvAccountType);//coupon_recv_account_type 领取账号类型
                    json.put("coupon_recv_enter_code", MyApplication.getApplicationInstance().preferences.getEnterCode());//企业码
                } else {
                    json.put("plat_user_name", nameResolver.getDisplayName(AccountData.getInstance().getBindphonenumber()));//plat_user_name 领取人姓名
                }
            }

            apiResult = parseResponse(sendRequest(OnconApiClient.appCredentialUrl, type, "1.0", json));
            JSONObject jsonResult = (JSONObject) apiResult.getData();
            if (jsonResult != null) {
                // Missing keys overwrite these fields with empty strings, and earlier values are
                // not kept.
                bankCard.totalAmount = jsonResult.has("total_amount") ? jsonResult.getString("total_amount") : "";//total_amount 总金额
                bankCard.totalNum = jsonResult.has("total_num") ? jsonResult.getString("total_num") : "";//total_num 总个数
                bankCard.payNum = jsonResult.has("pay_num") ? jsonResult.getString("pay_num") : "";//pay_num 已领取数量
                bankCard.payCostTime = jsonResult.has("pay_cost_time") ? jsonResult.getString("pay_cost_time") : "";//pay_cost_time 领取耗时
                bankCard.payAmount = jsonResult.has("pay_amount") ? jsonResult.getString("pay_amount") : "";//pay_amount 领取总金额
                bankCard.payStatus = jsonResult.has("pay_status") ? jsonResult.getString("pay_status") : "";//pay_status 领取状态
                bankCard.payTime = jsonResult.has("pay_time") ? jsonResult.getString("pay_time") : "";//pay_time 领取时间
                JSONArray payToArr = null;
                if (jsonResult.has("payto")) {
                    payToArr = jsonResult.getJSONArray("payto");
                }
                // The list is cleared as in queryCouponDetail, so a reply without payto empties
                // the payees.
                bankCard.payees.clear();
                if (payToArr != null) {
                    for (int i = 0; i < payToArr.length(); i++) {
                        JSONObject payToObj = payToArr.getJSONObject(i);
                        CouponPayee tempPayee = new CouponPayee();
                        tempPayee.mobile = payToObj.has("userid") ? payToObj.getString("userid") : "";
                        tempPayee.amount = payToObj.has("amount") ? payToObj.getString("amount") : "";
                        tempPayee.time = payToObj.has("pay_time") ? payToObj.getString("pay_time") : "";
                        if (payToObj.has("pay_status")) {
                            payToObj.getString("pay_status");//领取状态
                        }
                        bankCard.payees.add(tempPayee);
                    }
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }

    /**
     * Finds coupons by notification receiver. Optional filters are sent only when non-empty. When
     * coupon_list is present the data becomes a List of BankCardInfo; otherwise it stays the
     * parsed JSONObject.
     */
    public ApiResult queryCouponsByNtfyRecv(ApiRequest req) {
        ApiResult apiResult = new ApiResult();
        try {
            String type = "query_coupon_by_ntfyrecv";
            // An empty req.platCode falls back to ALIPAY.
            JSONObject json = buildRequestWithPlatCode("1.0", type, req.platCode);
            json.put("oncon_account_type", "0");
            if (!TextUtils.isEmpty(req.enterCode)) {
                json.put("oncon_enter_code", req.enterCode);
            }
            if (!TextUtils.isEmpty(req.couponStatus)) {
                json.put("coupon_status", req.couponStatus);
            }
            if (!TextUtils.isEmpty(req.startTime)) {
                json.put("starttime", req.startTime);
            }
            if (!TextUtils.isEmpty(req.endTime)) {
                json.put("endtime", req.endTime);
            }
            if (!TextUtils.isEmpty(req.couponSender)) {
                json.put("coupon_sender", req.couponSender);
            }
            JSONArray couponRecvArr = new JSONArray();
            JSONObject couponRecvObj = new JSONObject();
            couponRecvObj.put("to_type", req.toType);
            couponRecvObj.put("to_id", req.toId);
            couponRecvArr.put(couponRecvObj);
            // For to_type "0" the array holds two entries, req.toId and the bound phone number. If
            // the two are equal, the same receiver is sent twice.
            if ("0".equals(req.toType)) {
                // 同时按本人绑定的手机号查询
                JSONObject phoneRecvObj = new JSONObject();
                phoneRecvObj.put("to_type", req.toType);
                phoneRecvObj.put("to_id", AccountData.getInstance().getBindphonenumber());
                couponRecvArr.put(phoneRecvObj);
            }
            json.put("coupon_ntfy_recv", couponRecvArr);

            apiResult = parseResponse(sendRequest(OnconApiClient.appCredentialUrl, type, "1.0", json));
            JSONObject jsonResult = (JSONObject) apiResult.getData();
            if (jsonResult != null && jsonResult.has("coupon_list")) {
                JSONArray couponArr = jsonResult.getJSONArray("coupon_list");
                List<BankCardInfo> couponList = new ArrayList<BankCardInfo>();
                if (couponArr != null) {
                    for (int i = 0; i < couponArr.length(); i++) {
                        JSONObject couponObj = couponArr.getJSONObject(i);
                        BankCardInfo bankCard = new BankCardInfo();
                        bankCard.couponId = couponObj.has("couponid") ? couponObj.getString("couponid") : "";//couponid 红包ID
                        bankCard.couponSender = couponObj.has("coupon_sender") ? couponObj.getString("coupon_sender") : "";//coupon_sender 红包发送者
                        bankCard.platCode = couponObj.has("plat_code") ? couponObj.getString("plat_code") : "";
                        bankCard.sendTime = couponObj.has("send_time") ? couponObj.getString("send_time") : "";//send_time 红包生成时间
                        bankCard.expireTime = couponObj.has("expire_time") ? couponObj.getString("expire_time") : "";//expire_time 红包过期时间
                        bankCard.couponStatus = couponObj.has("coupon_status") ? couponObj.getString("coupon_status") : "";
                        bankCard.title = couponObj.has("title") ? couponObj.getString("title") : "";//title 标题
                        bankCard.wishing = couponObj.has("wishing") ? couponObj.getString("wishing") : "";
                        bankCard.sysAlert = couponObj.has("sys_alert") ? couponObj.getString("sys_alert") : "";
                        bankCard.totalAmount = couponObj.has("total_amount") ? couponObj.getString("total_amount") : "";
                        bankCard.totalNum = couponObj.has("total_num") ? couponObj.getString("total_num") : "";
                        bankCard.ntfyRecvType = couponObj.has("ntfy_recv_type") ? couponObj.getString("ntfy_recv_type") : "";
                        bankCard.couponType = couponObj.has("coupon_type") ? couponObj.getString("coupon_type") : "";//coupon_type 红包类型
                        // coupon_recv is a comma-separated string. For example, "a,,b" splits into
                        // a, "" and b, and the empty piece is skipped, so receivers a and b are
                        // added.
                        String recvactFlowNos = couponObj.has("coupon_recv") ? couponObj.getString("coupon_recv") : "";
                        if (!TextUtils.isEmpty(recvactFlowNos)) {
                            String[] recvflowNo = recvactFlowNos.split(",");
                            if (recvflowNo != null && recvflowNo.length > 0) {
                                for (String recv : recvflowNo) {
                                    if (!TextUtils.isEmpty(recv)) {
                                        bankCard.couponRecvs.add(recv);
                                    }
                                }
                            }
                        }
                        couponList.add(bankCard);
                    }
                    // This is set even when coupon_list is an empty array, giving an empty list.
                    apiResult.setData(couponList);
                }
            }
        } catch (Exception e) {
            Log.error(e);
        }
        return apiResult;
    }

}
