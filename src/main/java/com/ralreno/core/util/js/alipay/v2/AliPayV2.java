// Stand-in for the app's Alipay SDK wrapper: no Alipay SDK is available, so every auth and every
// payment answers as not done (resultStatus "4000"); nothing is ever paid.
package com.ralreno.core.util.js.alipay.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Every auth and payment answers with resultStatus STATUS_FAILED and empty result info. Nothing is
 * ever paid.
 */
public class AliPayV2 {

    public interface GetAuthResultListener {
        void getResult(String resultInfo, String resultStatus, String userId, String token);
    }

    public interface GetPayResultListener {
        void getResult(String resultInfo, String resultStatus, String reason);
    }

    public static final String STATUS_FAILED = "4000";

    public Context context;
    public GetAuthResultListener authResultListener;
    public GetPayResultListener payResultListener;

    public AliPayV2(Context context) {
        this.context = context;
    }

    public void authV2(String authInfo) {
        // The answer is posted to the main thread, so it arrives after authV2 returns, never
        // inside the call.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, so it may be set after authV2 is
                // called.
                if (authResultListener != null) {
                    authResultListener.getResult("", STATUS_FAILED, "", "");
                }
            }
        });
    }

    public void payV2(String payInfo) {
        // payInfo is ignored. The answer always gives the reason "Alipay not available".
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (payResultListener != null) {
                    payResultListener.getResult("", STATUS_FAILED, "Alipay not available");
                }
            }
        });
    }
}
