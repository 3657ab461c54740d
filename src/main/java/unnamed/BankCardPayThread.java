/*
 * Sends a bank-card payment request off the UI thread, using the order, amount and card data held
 * on the popup. It then posts exactly one UI-thread task, chosen by the result's status code, to
 * report or retry.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.oncon.application.MyApplication;

public class BankCardPayThread extends Thread {
    public final String password;
    public final Activity activity;
    public final PasswordPopupWindow popup;

    public BankCardPayThread(PasswordPopupWindow passwordPopupWindow, Activity activity, String password) {
        this.popup = passwordPopupWindow;
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        BindApiClient bindApiClient = new BindApiClient(this.activity);
        // When payType is "0", the bank number, account and card token come from paymentData,
        // which must then be non-null; any other payType sends "B000" and two empty strings. The
        // account comes from application preferences.
        ApiResult result = bindApiClient.bankCardPay(MyApplication.getApplicationInstance().preferences.getAccount(), popup.payType, this.password, "0".equals(popup.payType) ? popup.paymentData.bankNo : "B000", "0".equals(popup.payType) ? popup.paymentData.bankAccount : "", "0".equals(popup.payType) ? popup.paymentData.bankCardToken : "", popup.remark, popup.amount, popup.orderNo, "", popup.extraInfo, popup.extraData);
        // Status "0" is success and "100802" is a wrong password. Each listed 9999xxx code gets
        // its own task. Any other status, null included, goes to BankCardFailTask, because
        // "0".equals(null) is false.
        if ("0".equals(result.getStatus())) {
            this.activity.runOnUiThread(new BankCardPaySuccessTask(this, result));
        } else if ("100802".equals(result.getStatus())) {
            this.activity.runOnUiThread(new BankCardWrongPasswordTask(this));
        } else if ("9999600".equals(result.getStatus())) {
            this.activity.runOnUiThread(new BankCardErrorTaskC(this, result));
        } else if ("9999433".equals(result.getStatus())) {
            this.activity.runOnUiThread(new BankCardErrorTaskD(this, result));
        } else if ("9999418".equals(result.getStatus())) {
            this.activity.runOnUiThread(new BankCardErrorTaskE(this, result));
        } else if ("9999417".equals(result.getStatus())) {
            this.activity.runOnUiThread(new BankCardErrorTaskF(this, result));
        } else if ("9999411".equals(result.getStatus())) {
            this.activity.runOnUiThread(new BankCardErrorTaskG(this, result));
        } else {
            this.activity.runOnUiThread(new BankCardFailTask(this, result));
        }
    }
}
