package unnamed;

/**
 * 下载任务处于不能继续的状态
 */
public class DownloadStateException extends Exception {
    /**
     * Checked exception, so callers must handle it or declare it.
     */
    public DownloadStateException(String message) {
        super(message);
    }
}
