package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

/**
 * 网页发起的支付与退款：支付弹出支付单（金额、说明、付款卡，确认后输入支付密码），
 * 退款直接输入支付密码；结果交给回调。参数名与网页传来的一致。
 */
public class PaymentManager {

    public Context context;

    public PaymentManager(Context context) {
        this.context = context;
    }

    /**
     * The values are read by the names the page sends, and the seventh bind value is always null.
     */
    public void startPayment(WithdrawParams params, PaymentCallback callback) {
        PayPopupWindow window = new PayPopupWindow(context, callback);
        window.bindData(params.get("amount"), params.get("orderInfo"), params.get("payChannel"),
                params.get("orderNo"), params.get("payMode"), params.get("merchantName"), null,
                params.get("paySerial"), params.get("payExtra"));
        // Both popups anchor to the decor view at the bottom, so the context must be an Activity.
        window.showAtLocation(anchor(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void startRefund(TransferParams params, final PaymentCallback callback) {
        // Every outcome of the password popup, closing included, ends in onFinishPayCallBack with
        // that popup's result.
        PasswordPopupWindow window = new PasswordPopupWindow(context, new PasswordPopupWindow.PopupCallback() {
            @Override
            public void onWithdrawDataCallBack(JsonResult result) {
                callback.onFinishPayCallBack(result);
            }

            @Override
            public void onDataCallBack(JsonResult data) {
                callback.onFinishPayCallBack(data);
            }

            @Override
            public void onClose(JsonResult data) {
                callback.onFinishPayCallBack(data);
            }
        }, true);
        window.setPaymentInfo(params.get("payType"), params.get("orderNo"), params.get("amount"),
                params.get("remark"), params.get("payMode"), null, null, params.get("extraInfo"), params.get("extraData"));
        window.showAtLocation(anchor(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Throws ClassCastException when the manager was built with a non-Activity context.
     */
    public View anchor() {
        return ((Activity) context).getWindow().getDecorView();
    }
}
