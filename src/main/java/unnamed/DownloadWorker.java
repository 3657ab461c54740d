package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件中的一段(第 threadId 段，每段 blockSize 字节)，写入文件对应位置并报告进度
 */
public class DownloadWorker extends Thread {
    public final int threadId;
    public final int blockSize;
    public final String url;
    public final File file;
    public final DownloadListener2 listener;
    public final Context context;
    public final FileDownloader downloader;

    public DownloadWorker(int threadId, int blockSize, String url, File file, DownloadListener2 listener,
                          Context context, FileDownloader downloader) {
        this.threadId = threadId;
        this.blockSize = blockSize;
        this.url = url;
        this.file = file;
        this.listener = listener;
        this.context = context;
        this.downloader = downloader;
    }

    @Override
    public void run() {
        // Block threadId covers bytes threadId*blockSize to that plus blockSize-1, inclusive.
        // Example: threadId 2, blockSize 1000 gives 2000-2999. Offsets are int, so the file must
        // stay under 2 GiB.
        int start = threadId * blockSize;
        int end = start + blockSize - 1;
        // 已有记录时从记录的位置续传
        if (downloader.store.hasRecord(url)) {
            // The recorded downloaded size for this url moves the start forward.
            start += downloader.store.getDownloadedSize(url);
        }
        if (start > end) {
            // Nothing left in this block.
            return;
        }
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(30000);
            // Range ends are inclusive. For the last block, a server clips an end past the file
            // length to the real end.
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            InputStream in = conn.getInputStream();
            raf = new RandomAccessFile(file, "rw");
            // Each worker writes only at its own offset, so several workers can share one file.
            raf.seek(start);
            byte[] buf = new byte[8192];
            int n;
            // The enabled flag is checked before every read, so stopping ends the loop between
            // chunks and keeps what has been written.
            while (downloader.getEnabled() && (n = in.read(buf)) != -1) {
                raf.write(buf, 0, n);
                // Reports this chunk's byte count (code 0), not a running total.
                listener.onProgress(n, 0);
            }
            in.close();
        } catch (Exception e) {
            Log.e("DownloadWorker", "download " + url + " failed", e);
            // Failure is reported as code 2 with size 0. The bytes already written stay in the
            // file.
            listener.onProgress(0, 2);
        } finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
