/*
 * Handles a successful token payment on the UI thread. It hides the loading dialog, wraps the
 * response data as resData under status "1", keeps the string in tokenPayResult and passes the
 * result to onDataCallBack.
 */
package unnamed;

import org.json.JSONObject;

public class TokenPaySuccessTask implements Runnable {
    public final TokenPayThread thread;
    public final ApiResult result;

    public TokenPaySuccessTask(TokenPayThread tokenPayThread, ApiResult apiResult) {
        this.thread = tokenPayThread;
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
        this.thread.popup.tokenPayResult = jsonResult.toString();
        this.thread.popup.callback.onDataCallBack(jsonResult);
    }
}
