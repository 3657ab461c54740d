/*
 * Runs one withdraw request on a background thread with a new BindApiClient, then hands the
 * ApiResult to the callback on the main thread in onPostExecute. Only the first argument passed to
 * execute is used. A null callback silently drops the result, and progress is never published.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

public class WithdrawAsyncTask extends AsyncTask<WithdrawParams, Integer, ApiResult> {

    public ResultCallback callback;

    public Context context;


    public WithdrawAsyncTask(Context context, ResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public ApiResult doInBackground(final WithdrawParams... params) {

        final BindApiClient bindApiClient = new BindApiClient(context);
        // Needs at least one WithdrawParams; execute() with none would fail on params[0].
        ApiResult apiResult = bindApiClient.request(params[0]);
        return apiResult;
    }

    @Override
    public void onPostExecute(ApiResult result) {
        // The callback is optional; without one the result is discarded.
        if (callback != null) {
            callback.onResult(result);
        }
    }

    @Override
    public void onProgressUpdate(Integer... values) {

    }

    public interface ResultCallback {

        void onResult(ApiResult result);
    }
}
