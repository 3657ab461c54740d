/*
 * Hands WebView download requests to whatever app handles the URL, by starting a VIEW intent for
 * it instead of downloading in place.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

public final class DownloadLinkHandler implements DownloadListener {

    public final Context context;

    public DownloadLinkHandler(Context context) {
        this.context = context;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Any failure, such as no activity able to handle the URL, is caught and ignored, so the
        // WebView carries on.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        } catch (Throwable e) {
        }
    }

}
