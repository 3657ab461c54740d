/*
 * Runs on the UI thread after a wrong-password status from WithdrawRequestThread. It hides the
 * loading dialog, toasts the pay_wrong_password text and reopens the popup so the password can be
 * entered again.
 */
package unnamed;

import android.widget.Toast;

import com.ralreno.oncon.R;

public class WithdrawWrongPasswordTask implements Runnable {
    public final WithdrawRequestThread thread;

    public WithdrawWrongPasswordTask(WithdrawRequestThread withdrawRequestThread) {
        this.thread = withdrawRequestThread;
    }

    @Override
    public void run() {
        this.thread.popup.dismissLoading();
        Toast.makeText(this.thread.activity, this.thread.popup.context.getResources().getString(R.string.pay_wrong_password), 1).show();
        this.thread.popup.showAgain();
    }
}
