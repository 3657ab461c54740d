package unnamed;

import android.os.Environment;
import android.os.StatFs;

/**
 * 同 StorageUtils，另可查内部存储的剩余空间
 */
public class SpaceUtil extends StorageUtils {

    public static long getExternalAvailableSize() {
        return availableExternalSize();
    }

    public static long getInternalAvailableSize() {
        // Measures the volume holding the app data directory; the result is in bytes.
        StatFs statF = new StatFs(Environment.getDataDirectory().getPath());
        return statF.getAvailableBytes();
    }
}
