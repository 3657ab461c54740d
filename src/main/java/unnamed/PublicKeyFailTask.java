/*
 * Runs on the UI thread when the public-key fetch fails. It hides the loading dialog and shows the
 * generic fail toast; the entered password is not used and no callback fires.
 */
package unnamed;

import android.widget.Toast;

import com.ralreno.oncon.R;

public class PublicKeyFailTask implements Runnable {
    public final PublicKeyFetchThread thread;

    public PublicKeyFailTask(PublicKeyFetchThread publicKeyFetchThread) {
        this.thread = publicKeyFetchThread;
    }

    @Override
    public void run() {
        this.thread.popup.dismissLoading();
        Toast.makeText(this.thread.activity, this.thread.popup.context.getResources().getString(R.string.fail), 1).show();
    }
}
