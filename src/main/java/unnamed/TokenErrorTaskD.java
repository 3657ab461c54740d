/*
 * Runs on the UI thread for one failure status from TokenPayThread. It hides the loading dialog,
 * toasts the server's message and reopens the password popup for another try.
 */
package unnamed;

import android.widget.Toast;

public class TokenErrorTaskD implements Runnable {
    public final TokenPayThread thread;
    public final ApiResult result;

    public TokenErrorTaskD(TokenPayThread tokenPayThread, ApiResult apiResult) {
        this.thread = tokenPayThread;
        this.result = apiResult;
    }

    @Override
    public void run() {
        this.thread.popup.dismissLoading();
        Toast.makeText(this.thread.activity, this.result.getMessage(), 1).show();
        this.thread.popup.showAgain();
    }
}
