/*
 * Sends a withdrawal request off the UI thread, using the account from application preferences and
 * the order fields set through setOrderInfo. It then posts one UI-thread task, chosen by the
 * result status, to report or retry.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.oncon.application.MyApplication;

public class WithdrawRequestThread extends Thread {
    public final PasswordPopupWindow popup;
    public final String password;
    public final Activity activity;

    public WithdrawRequestThread(PasswordPopupWindow popup, Activity activity, String password) {
        this.popup = popup;
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        BindApiClient bindApiClient = new BindApiClient(activity);
        // The password sent here is the raw entry, or the Base64-encrypted form when it arrives
        // through PublicKeyPaySuccessTask.
        ApiResult result = bindApiClient.withdraw(MyApplication.getApplicationInstance().preferences.getAccount(),
                popup.payType, password, popup.orderNo, popup.productCode, popup.accountNo, popup.phoneNumber);
        // Uses the same status mapping as the pay threads; an unknown or null status goes to
        // WithdrawFailTask.
        if ("0".equals(result.getStatus())) {
            activity.runOnUiThread(new WithdrawSuccessTask(this, result));
        } else if ("100802".equals(result.getStatus())) {
            activity.runOnUiThread(new WithdrawWrongPasswordTask(this));
        } else if ("9999600".equals(result.getStatus())) {
            activity.runOnUiThread(new WithdrawErrorTaskC(this, result));
        } else if ("9999433".equals(result.getStatus())) {
            activity.runOnUiThread(new WithdrawErrorTaskD(this, result));
        } else if ("9999418".equals(result.getStatus())) {
            activity.runOnUiThread(new WithdrawErrorTaskE(this, result));
        } else if ("9999417".equals(result.getStatus())) {
            activity.runOnUiThread(new WithdrawErrorTaskF(this, result));
        } else if ("9999411".equals(result.getStatus())) {
            activity.runOnUiThread(new WithdrawErrorTaskG(this, result));
        } else {
            activity.runOnUiThread(new WithdrawFailTask(this, result));
        }
    }
}
