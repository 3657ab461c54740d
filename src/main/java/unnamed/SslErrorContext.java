package unnamed;

import android.webkit.SslErrorHandler;

import com.alipay.sdk.auth.AuthActivity;

/**
 * 网页 SSL 错误：出错的授权界面和用来继续加载的 handler
 */
public class SslErrorContext {

    public static class Listener {
        public final AuthActivity activity;

        public Listener(AuthActivity activity) {
            this.activity = activity;
        }
    }

    public final Listener listener;
    public final SslErrorHandler handler;

    /**
     * The handler is kept so the caller can later proceed or cancel the page load.
     */
    public SslErrorContext(Listener listener, SslErrorHandler handler) {
        this.listener = listener;
        this.handler = handler;
    }
}
