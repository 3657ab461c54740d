/*
 * Handles a successful withdrawal on the UI thread. It hides the loading dialog, wraps the
 * response data under status "1", keeps the string in withdrawResult and passes the result to
 * onWithdrawDataCallBack.
 */
package unnamed;

import org.json.JSONObject;

public class WithdrawSuccessTask implements Runnable {
    public final WithdrawRequestThread thread;
    public final ApiResult result;

    public WithdrawSuccessTask(WithdrawRequestThread thread, ApiResult apiResult) {
        this.thread = thread;
        this.result = apiResult;
    }

    @Override
    public void run() {
        thread.popup.dismissLoading();
        // This task does no null check, so getData must return a JSONObject here.
        JSONObject jSONObject = (JSONObject) this.result.getData();
        JsonResult jsonResult = new JsonResult();
        jsonResult.put("status", "1");
        jsonResult.put("resData", JsonResponseUtil.parse(jSONObject.toString()));
        thread.popup.withdrawResult = jsonResult.toString();
        thread.popup.callback.onWithdrawDataCallBack(jsonResult);
    }
}
