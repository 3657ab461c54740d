/*
 * Dialog click listener that ignores which button was pressed. It calls AuthActivity.a with the
 * stored listener's activity and true, tells the stored handler to proceed, and then dismisses the
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.auth.AuthActivity;

public final class SslProceedListener implements DialogInterface.OnClickListener {
    public final SslErrorContext errorContext;

    public SslProceedListener(SslErrorContext sslErrorContext) {
        this.errorContext = sslErrorContext;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        AuthActivity.a(this.errorContext.listener.activity, true);
        this.errorContext.handler.proceed();
        dialogInterface.dismiss();
    }
}
