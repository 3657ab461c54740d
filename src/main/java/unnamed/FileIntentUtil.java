package unnamed;

import android.content.Intent;
import android.webkit.MimeTypeMap;

import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.util.Locale;

public class FileIntentUtil {
    /** 用系统中能处理该类型的应用打开文件 */
    public static Intent getOpenFileIntent(String path) {
        File file = new File(path);
        // Lower-cased because MimeTypeMap looks up lowercase extensions.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                FileUtil.getFileExtension(file.getName()).toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(DeviceUtils.getUriForFile(MyApplication.getApplicationInstance(), file),
                mime == null ? "*/*" : mime);
        // NEW_TASK is needed to start from an application context; the read grant lets the
        // receiving app open the uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
