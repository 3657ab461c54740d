package com.ralreno.oncon.data;

/**
 * 一个下载线程的断点记录
 */
public class DownloadInfo {
    public int threadId;
    public String url;
    /**
     * An int, so a single record can count up to about 2 GB.
     */
    public int downloadedSize;

    public DownloadInfo(int threadId, String url, int downloadedSize) {
        this.threadId = threadId;
        this.url = url;
        this.downloadedSize = downloadedSize;
    }
}
