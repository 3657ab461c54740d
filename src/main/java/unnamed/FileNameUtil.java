package unnamed;

import android.webkit.URLUtil;

public class FileNameUtil {
    /** 由地址、Content-Disposition 和类型推断下载文件名 */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        return URLUtil.guessFileName(url, contentDisposition, mimeType);
    }
}
