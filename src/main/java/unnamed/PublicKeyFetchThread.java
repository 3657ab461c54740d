/*
 * Fetches the server's public key off the UI thread. It posts PublicKeyPaySuccessTask, which
 * continues the flow with an encrypted password, when the status is "0"; any other status posts
 * PublicKeyFailTask.
 */
package unnamed;

import android.app.Activity;

public class PublicKeyFetchThread extends Thread {
    public final PasswordPopupWindow popup;
    public final String password;
    public final Activity activity;

    public PublicKeyFetchThread(PasswordPopupWindow popup, Activity activity, String password) {
        super();
        this.popup = popup;
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        BindApiClient bindApiClient = new BindApiClient(this.activity);

        ApiResult result = bindApiClient.getPublicKey();
        if ("0".equals(result.getStatus())) {
            activity.runOnUiThread(new PublicKeyPaySuccessTask(this, result));
        } else {
            activity.runOnUiThread(new PublicKeyFailTask(this));
        }
    }
}
