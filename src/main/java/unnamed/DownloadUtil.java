package unnamed;

import android.content.Context;

/**
 * 下载用的小工具
 */
public class DownloadUtil {

    /** 地址路径中文件名的后缀（含"."），没有时为 "" */
    public static String getFileSuffix(String url) {
        // Query and fragment are cut first, so "a/f.mp4?v=1.2" yields ".mp4". Only the last path
        // segment counts: "a/dir.v2/f" yields "". A null url throws.
        String path = url.replaceAll("[?#].*$", "");
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    /**
     * Same as NetworkUtil.isNetworkAvailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
