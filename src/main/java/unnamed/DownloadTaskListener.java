package unnamed;

/**
 * 下载任务的进度、完成与出错
 */
public interface DownloadTaskListener {
    /**
     * Each callback receives the task it reports on.
     */
    void onProgress(DownloadTask task);

    void onFinish(DownloadTask task);

    void onError(DownloadTask task, Throwable error);
}
