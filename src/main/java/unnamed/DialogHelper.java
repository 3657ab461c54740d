/*
 * Builds and shows alert dialogs in two styles. The first is a two-button dialog whose button
 * slots depend on the platform level. The second is a confirm dialog that passes button presses
 * and back-key cancellation to a DialogCallback. Both turn off closing by a touch outside the
 * dialog.
 */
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

        // On level 11 and up, button2 goes into the positive slot and button1 into the negative
        // slot; below that the mapping is the other way round. A button whose text is null or
        // empty is not added at all.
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
        // Anything thrown by show is swallowed, so the dialog is returned even if it never
        // appeared and the caller sees no error.
        try {
            dialog.show();
        } catch (Throwable ignored) {
        }
        return dialog;
    }

    /**
     * Shows a message with a cancel and a confirm button; cancelable lets the back key close it
     * as a cancel.
     */
    public static Dialog showConfirmDialog(Context ctx, int message, int cancelText, int confirmText,
                                           boolean cancelable, DialogCallback callback) {
        // Resolves only the message resource and delegates; cancelText and confirmText stay
        // resource ids for the builder.
        return showConfirmDialog(ctx, ctx.getString(message), cancelText, confirmText, cancelable, callback);
    }

    public static Dialog showConfirmDialog(Context ctx, CharSequence message, int cancelText, int confirmText,
                                           boolean cancelable, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(message);
        // Each button dismisses the dialog before it calls the callback; the callback must not be
        // null, as every handler calls it directly.
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onCancel();
            }
        });
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callback.onConfirm();
            }
        });
        builder.setCancelable(cancelable);
        // The cancel listener is registered only when the dialog is cancelable, so a back-key
        // cancel reaches onCancel just as the cancel button does.
        if (cancelable) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.onCancel();
                }
            });
        }
        Dialog dialog = builder.create();
        // Unlike createDialog, show is not wrapped here, so a failure to show reaches the caller.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

}
