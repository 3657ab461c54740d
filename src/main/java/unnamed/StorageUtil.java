package unnamed;

/**
 * 同 StorageUtils
 */
public class StorageUtil extends StorageUtils {

    /** 下载用的外部存储剩余字节数 */
    public static long getAvailableStorage() {
        // Same value as availableExternalSize, in bytes.
        return availableExternalSize();
    }
}
