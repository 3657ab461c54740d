package unnamed;

import android.content.Context;

/**
 * 后台提交支付单
 */
public class WithdrawParamsTask extends WithdrawAsyncTask {

    /**
     * Adds nothing to ResultCallback. It only names the type for this task.
     */
    public interface Callback extends ResultCallback {
    }

    public WithdrawParamsTask(Context context, Callback callback) {
        super(context, callback);
    }
}
