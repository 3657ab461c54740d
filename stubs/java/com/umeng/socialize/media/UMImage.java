// Stand-in for Umeng share SDK's UMImage: an image to share, from a file, a resource or a url.
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage extends BaseMediaObject {
    public Object source;

    public UMImage(Context context, File file) {
        source = file;
    }

    public UMImage(Context context, int resId) {
        source = resId;
    }

    public UMImage(Context context, String url) {
        source = url;
    }
}
