/*
 * Runs on the UI thread for one failure status from WithdrawRequestThread. It hides the loading
 * dialog, shows the server's message in a long toast and reopens the password popup for another
 * try.
 */
package unnamed;

import android.widget.Toast;

public class WithdrawErrorTaskD implements Runnable {
    public final WithdrawRequestThread thread;
    public final ApiResult result;

    public WithdrawErrorTaskD(WithdrawRequestThread withdrawRequestThread, ApiResult apiResult) {
        this.thread = withdrawRequestThread;
        this.result = apiResult;
    }

    @Override
    public void run() {
        this.thread.popup.dismissLoading();
        Toast.makeText(this.thread.activity, this.result.getMessage(), 1).show();
        this.thread.popup.showAgain();
    }
}
