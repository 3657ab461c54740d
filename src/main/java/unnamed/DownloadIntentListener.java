/*
 * When a web view starts a download, hands the URL to the system as an ACTION_VIEW intent started
 * from the given activity. User agent, content disposition, MIME type and length are ignored. Any
 * failure, such as no app handling the URI, is silently swallowed.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.alipay.sdk.auth.AuthActivity;

public final class DownloadIntentListener implements DownloadListener {
    public final AuthActivity activity;

    public DownloadIntentListener(AuthActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
	public final void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        try {
            final Uri uri = Uri.parse(url);
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            this.activity.startActivity(intent);
        } catch (Throwable t) {}
    }
}
