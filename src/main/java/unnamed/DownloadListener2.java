package unnamed;

/**
 * 下载进度：onMaxSize 给出总大小；onProgress 的 code 为 0 时 size 是新增字节数，1 时是已下载总数，2 表示失败
 */
public interface DownloadListener2 {
    /**
     * Total size, sent before progress reports.
     */
    void onMaxSize(int maxSize);

    /**
     * With code 0, DownloadWorker sends the bytes of one chunk, so the listener must add them up;
     * code 2 comes with size 0.
     */
    void onProgress(int downloadedSize, int code);
}
