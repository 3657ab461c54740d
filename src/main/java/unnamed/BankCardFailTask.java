/*
 * Handles a failed bank-card payment on the UI thread. It hides the loading dialog, toasts a
 * message, stores a status "0" result in the popup's payResult and sends it to onDataCallBack.
 * Unlike the error tasks, it does not reopen the popup.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;

import org.json.JSONObject;

public class BankCardFailTask implements Runnable {
    public final BankCardPayThread thread;
    public final ApiResult result;

    public BankCardFailTask(BankCardPayThread bankCardPayThread, ApiResult apiResult) {
        this.thread = bankCardPayThread;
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
        jsonResult.put("status", "0");
        // resData is added only when the result carries data, so a result without data reports the
        // status alone.
        if (jSONObject != null) {
            jsonResult.put("resData", JsonResponseUtil.parse(jSONObject.toString()));
        }
        this.thread.popup.payResult = jsonResult.toString();
        this.thread.popup.callback.onDataCallBack(jsonResult);
    }
}
