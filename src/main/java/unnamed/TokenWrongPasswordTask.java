/*
 * Runs on the UI thread after a wrong-password status from TokenPayThread. It hides the loading
 * dialog, toasts the pay_wrong_password text and reopens the popup for another entry.
 */
package unnamed;

import android.widget.Toast;

import com.ralreno.oncon.R;

public class TokenWrongPasswordTask implements Runnable {
    public final TokenPayThread thread;

    public TokenWrongPasswordTask(TokenPayThread tokenPayThread) {
        this.thread = tokenPayThread;
    }

    @Override
    public void run() {
        this.thread.popup.dismissLoading();
        Toast.makeText(this.thread.activity, this.thread.popup.context.getResources().getString(R.string.pay_wrong_password), 1).show();
        this.thread.popup.showAgain();
    }
}
