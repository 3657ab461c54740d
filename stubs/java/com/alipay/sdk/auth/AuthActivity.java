// Stand-in for Alipay SDK's AuthActivity: Alipay authorisation is not available here, so the screen closes at once as cancelled.
package com.alipay.sdk.auth;

import android.app.Activity;
import android.os.Bundle;

public class AuthActivity extends Activity {
    public boolean sslErrorProceeded;

    /** Records that the user chose to continue past an SSL error (obfuscated accessor). */
    public static boolean a(AuthActivity activity, boolean proceeded) {
        activity.sslErrorProceeded = proceeded;
        return proceeded;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
