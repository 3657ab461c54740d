/*
 * Runs on the UI thread for one failure status from BankCardPayThread. It hides the loading dialog
 * and toasts the server's message, then leaves the popup closed and fires no callback.
 */
package unnamed;

import android.widget.Toast;

public class BankCardErrorTaskG implements Runnable {
    public final BankCardPayThread thread;
    public final ApiResult result;

    public BankCardErrorTaskG(BankCardPayThread bankCardPayThread, ApiResult apiResult) {
        this.thread = bankCardPayThread;
        this.result = apiResult;
    }

    @Override
    public void run() {
        this.thread.popup.dismissLoading();
        Toast.makeText(this.thread.activity, this.result.getMessage(), 1).show();
    }
}
