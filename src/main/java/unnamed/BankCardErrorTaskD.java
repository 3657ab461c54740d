/*
 * Runs on the UI thread for one failure status from BankCardPayThread. It hides the loading
 * dialog, shows the server's message in a long toast, and reopens the password popup for another
 * try.
 */
package unnamed;

import android.widget.Toast;

public class BankCardErrorTaskD implements Runnable {
    public final BankCardPayThread thread;
    public final ApiResult result;

    public BankCardErrorTaskD(BankCardPayThread bankCardPayThread, ApiResult apiResult) {
        this.thread = bankCardPayThread;
        this.result = apiResult;
    }

    @Override
    public void run() {
        this.thread.popup.dismissLoading();
        Toast.makeText(this.thread.activity, this.result.getMessage(), 1).show();
        this.thread.popup.showAgain();
    }
}
