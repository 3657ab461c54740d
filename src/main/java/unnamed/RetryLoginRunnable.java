/*
 * Logs in on the UI thread with BindLoginTask's filled account, its showProgress flag, a 30-second
 * timeout and an empty lbs.
 */
package unnamed;

public class RetryLoginRunnable implements Runnable {
    public final BindLoginTask bindLoginTask;

    public RetryLoginRunnable(BindLoginTask bindLoginTask) {
        this.bindLoginTask = bindLoginTask;
    }

    @Override
    public void run() {
        bindLoginTask.accountManager.loginAccount(bindLoginTask.account, bindLoginTask.showProgress, 30000, "");
    }
}
