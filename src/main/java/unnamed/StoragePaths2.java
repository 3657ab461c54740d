package unnamed;

import android.os.Environment;

import com.ralreno.oncon.application.MyApplication;

import java.io.File;

/**
 * The path is built at class load, so the application instance must exist before first use.
 */
public class StoragePaths2 {

    // 下载目录
    public static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + MyApplication.getApplicationInstance().getPackageName() + File.separator + "oncon" + File.separator
            + "download" + File.separator;
}
