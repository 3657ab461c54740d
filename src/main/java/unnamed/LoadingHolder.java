package unnamed;

import android.app.Dialog;

/**
 * 持有一个等待框
 */
public class LoadingHolder {

    public Dialog dialog;

    /**
     * Throws NullPointerException for a null holder; the dialog itself may be null.
     */
    public static Dialog getDialog(LoadingHolder holder) {
        return holder.dialog;
    }
}
