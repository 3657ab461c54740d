package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralreno.oncon.R;

/**
 * 账号在其他设备登录的确认框: 设置确定按钮时即显示
 */
public class ConfirmDialogBuilder {
    public final ConfirmDialog dialog;

    public ConfirmDialogBuilder(Activity activity) {
        dialog = new ConfirmDialog(activity);
        dialog.setMessage(R.string.login_on_other_device);
        // Not cancelable, so the only way out is the positive button.
        dialog.setCancelable(false);
    }

    /**
     * Shows the dialog here, so set everything else on dialog before calling this.
     */
    public ConfirmDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        dialog.setPositiveButton(textId, listener);
        dialog.show();
        return this;
    }
}
