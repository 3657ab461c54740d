/*
 * Sends a token payment request off the UI thread, using the popup's payType, card data and order
 * number. It then posts one UI-thread task, chosen by the result status, to report or retry.
 */
package unnamed;

import android.app.Activity;

public class TokenPayThread extends Thread {
    public final String password;
    public final Activity activity;
    public final PasswordPopupWindow popup;

    public TokenPayThread(PasswordPopupWindow passwordPopupWindow, Activity activity, String password) {
        this.popup = passwordPopupWindow;
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        BindApiClient bindApiClient = new BindApiClient(this.activity);
        // Card fields come from paymentData only when payType is "0", and paymentData must then be
        // non-null; otherwise "B000" and empty strings are sent. Unlike the bank-card request, no
        // account, amount or remark is passed.
        ApiResult result = bindApiClient.tokenPay(popup.payType, this.password, "0".equals(popup.payType) ? popup.paymentData.bankNo : "B000", "0".equals(popup.payType) ? popup.paymentData.bankAccount : "", "0".equals(popup.payType) ? popup.paymentData.bankCardToken : "", popup.orderNo);
        // Uses the same status mapping as BankCardPayThread; an unknown or null status goes to
        // TokenFailTask.
        if ("0".equals(result.getStatus())) {
            this.activity.runOnUiThread(new TokenPaySuccessTask(this, result));
        } else if ("100802".equals(result.getStatus())) {
            this.activity.runOnUiThread(new TokenWrongPasswordTask(this));
        } else if ("9999600".equals(result.getStatus())) {
            this.activity.runOnUiThread(new TokenErrorTaskC(this, result));
        } else if ("9999433".equals(result.getStatus())) {
            this.activity.runOnUiThread(new TokenErrorTaskD(this, result));
        } else if ("9999418".equals(result.getStatus())) {
            this.activity.runOnUiThread(new TokenErrorTaskE(this, result));
        } else if ("9999417".equals(result.getStatus())) {
            this.activity.runOnUiThread(new TokenErrorTaskF(this, result));
        } else if ("9999411".equals(result.getStatus())) {
            this.activity.runOnUiThread(new TokenErrorTaskG(this, result));
        } else {
            this.activity.runOnUiThread(new TokenFailTask(this, result));
        }
    }
}
