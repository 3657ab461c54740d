package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * 后台提交退款单，结果交给回调
 */
public class TransferParamsTask extends AsyncTask<TransferParams, Integer, ApiResult> {

    public interface Callback {
        void onResult(ApiResult result);
    }

    private final Context context;
    private final Callback callback;

    public TransferParamsTask(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public ApiResult doInBackground(TransferParams... params) {
        // Only the first TransferParams is sent. The map becomes the JSON body of
        // wallet_order_refund, pay_pwd included when set.
        return new BindApiClient(context).callApi("wallet_order_refund", new JSONObject(params[0]));
    }

    @Override
    public void onPostExecute(ApiResult result) {
        // onPostExecute runs on the main thread, so the callback may touch views.
        callback.onResult(result);
    }
}
