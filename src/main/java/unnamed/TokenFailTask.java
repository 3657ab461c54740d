/*
 * Handles a failed token payment on the UI thread. It hides the loading dialog, toasts a message,
 * stores a status "0" result in tokenPayResult and sends it to onDataCallBack, without reopening
 * the popup.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.ralreno.oncon.R;

import org.json.JSONObject;

public class TokenFailTask implements Runnable {
    public final TokenPayThread thread;
    public final ApiResult result;

    public TokenFailTask(TokenPayThread tokenPayThread, ApiResult apiResult) {
        this.thread = tokenPayThread;
        this.result = apiResult;
    }

    @Override
    public void run() {
        this.thread.popup.dismissLoading();
        // A null or empty server message falls back to the transaction_fail string.
        Toast.makeText(this.thread.activity, TextUtils.isEmpty(this.result.getMessage()) ? this.thread.popup.context.getResources().getString(R.string.transaction_fail) : this.result.getMessage(), 1).show();
        JSONObject jSONObject = (JSONObject) this.result.getData();
        JsonResult jsonResult = new JsonResult();
        jsonResult.put("status", "0");
        // resData is added only when the result carries data.
        if (jSONObject != null) {
            jsonResult.put("resData", JsonResponseUtil.parse(jSONObject.toString()));
        }
        this.thread.popup.tokenPayResult = jsonResult.toString();
        this.thread.popup.callback.onDataCallBack(jsonResult);
    }
}
