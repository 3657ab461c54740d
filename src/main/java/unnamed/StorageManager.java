package unnamed;

import android.content.Context;

import java.io.File;

/**
 * 本地文件的建目录和删除（应用内共用一个）
 */
public class StorageManager {
    private static StorageManager instance;

    public static synchronized StorageManager getInstance(Context context) {
        if (instance == null) {
            instance = new StorageManager();
        }
        return instance;
    }

    public boolean makeDirs(File dir) {
        // True when the directory already exists or was created.
        return dir.isDirectory() || dir.mkdirs();
    }

    public boolean deleteFile(File file) {
        // A missing file counts as deleted.
        return !file.exists() || file.delete();
    }
}
