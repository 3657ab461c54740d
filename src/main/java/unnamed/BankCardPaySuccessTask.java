/*
 * Handles a successful bank-card payment on the UI thread. It hides the loading dialog, wraps the
 * response data as resData under status "1", keeps the string form in payResult and passes the
 * result to onDataCallBack.
 */
package unnamed;

import org.json.JSONObject;

public class BankCardPaySuccessTask implements Runnable {
    public final BankCardPayThread thread;
    public final ApiResult result;

    public BankCardPaySuccessTask(BankCardPayThread bankCardPayThread, ApiResult apiResult) {
        this.thread = bankCardPayThread;
        this.result = apiResult;
    }

    @Override
    public void run() {
        thread.popup.dismissLoading();
        // This task does no null check, so getData must return a JSONObject here; a null value
        // makes toString throw.
        JSONObject jSONObject = (JSONObject) this.result.getData();
        JsonResult jsonResult = new JsonResult();
        jsonResult.put("status", "1");
        jsonResult.put("resData", JsonResponseUtil.parse(jSONObject.toString()));
        this.thread.popup.payResult = jsonResult.toString();
        this.thread.popup.callback.onDataCallBack(jsonResult);
    }
}
