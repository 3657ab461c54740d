// Stand-in for Tencent X5's WebResourceRequest: the request a page makes, as the WebViewClient sees it.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();

    boolean isForMainFrame();
}
