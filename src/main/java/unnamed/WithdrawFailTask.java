/*
 * Handles a failed withdrawal on the UI thread. It hides the loading dialog, toasts a message and
 * builds the failure result for the withdrawal callback, without reopening the popup.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;

import org.json.JSONObject;

public class WithdrawFailTask implements Runnable {
    public final WithdrawRequestThread thread;
    public final ApiResult result;

    public WithdrawFailTask(WithdrawRequestThread withdrawRequestThread, ApiResult apiResult) {
        this.thread = withdrawRequestThread;
        this.result = apiResult;
    }

    @Override
    public void run() {
        this.thread.popup.dismissLoading();
        // A null or empty server message falls back to the transaction_fail string; the value 1 is
        // Toast.LENGTH_LONG.
        Toast.makeText(this.thread.activity, TextUtils.isEmpty(this.result.getMessage()) ? this.thread.popup.context.getResources().getString(R.string.transaction_fail) : this.result.getMessage(), 1).show();
        JSONObject jSONObject = (JSONObject) this.result.getData();
        JsonResult jsonResult = new JsonResult();
        // This path reports status "0", a failure, through onWithdrawDataCallBack. resData is
        // added only when data is present.
        jsonResult.put("status", "0");
        if (jSONObject != null) {
            jsonResult.put("resData", JsonResponseUtil.parse(jSONObject.toString()));
        }
        // The result is kept in withdrawResult, separate from payResult and tokenPayResult, so a
        // later pay flow does not overwrite it.
        thread.popup.withdrawResult = jsonResult.toString();
        thread.popup.callback.onWithdrawDataCallBack(jsonResult);
    }
}
