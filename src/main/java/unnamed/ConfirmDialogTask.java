/*
 * Runnable that IMManager.checkDeviceLoginPrompt posts to the UI thread; run builds a
 * ConfirmDialogBuilder on the stored activity with ConfirmClickListener on its confirm button.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.oncon.R;

/**
 * 确认对话框任务
 */
public class ConfirmDialogTask implements Runnable {
    public final Activity activity;

    public ConfirmDialogTask(IMManager manager, Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new ConfirmDialogBuilder(activity)
                .setPositiveButton(R.string.confirm, new ConfirmClickListener(this));
    }
}
