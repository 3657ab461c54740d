package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

/**
 * Helper class for common dialog interaction
 */
public final class DialogHelper {
    // 11 is honeycomb
    public static boolean useAlternateButtonOrder = Build.VERSION.SDK_INT >= 11;

    /**
     * Creates and shows a dialog; the button order depends on the API level
     */
    public static Dialog createDialog(Context ctx, String title, String message, String button1Text,
                                      DialogInterface.OnClickListener button1Listener, String button2Text,
                                      DialogInterface.OnClickListener button2Listener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);

        // From API 11 the two buttons are swapped: button2 becomes the positive button and button1
        // the negative one. An empty label leaves that button out.
        if (useAlternateButtonOrder) {
            if (!TextUtils.isEmpty(button2Text))
                alertDialog.setPositiveButton(button2Text, button2Listener);
            if (!TextUtils.isEmpty(button1Text))
                alertDialog.setNegativeButton(button1Text, button1Listener);
        } else {
            if (!TextUtils.isEmpty(button1Text))
                alertDialog.setPositiveButton(button1Text, button1Listener);
            if (!TextUtils.isEmpty(button2Text))
                alertDialog.setNegativeButton(button2Text, button2Listener);
        }

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        Dialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogKeyListener());
        // show() can throw, for example when the context's window has already gone away; the
        // dialog is returned even if it was not shown.
        try {
            dialog.show();
        } catch (Throwable ignored) {
        }
        return dialog;
    }

}
