package unnamed;

/**
 * 存储空间不足以保存下载的文件
 */
public class InsufficientStorageException extends Exception {
    /**
     * Checked, so any method that throws it must declare it and its callers must handle it.
     */
    public InsufficientStorageException(String message) {
        super(message);
    }
}
