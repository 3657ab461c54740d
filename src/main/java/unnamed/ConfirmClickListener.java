/*
 * Confirm-button handler: dismisses the dialog first, then calls AppSessionManager.logout with the
 * activity stored in the ConfirmDialogTask passed in.
 */
package unnamed;

import android.content.DialogInterface;

/**
 * 确认按钮点击事件监听器
 */
public class ConfirmClickListener implements DialogInterface.OnClickListener {

    public final ConfirmDialogTask task;

    public ConfirmClickListener(ConfirmDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppSessionManager.logout(task.activity);
    }
}
