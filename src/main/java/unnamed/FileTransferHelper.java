package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件服务器上的上传与下载
 */
public class FileTransferHelper {

    public interface UploadListener {
        void onUploadFinish(boolean success, String fileUrl);
    }

    public interface DownloadListener2 {
        void onDownloadFinish(boolean success, String fileId);
    }

    public Fastdfs fastdfs() {
        return FastdfsFactory.create(MyApplication.getApplicationInstance(), FastdfsFactory.NetworkType.HTTP);
    }

    /**
     * 在调用线程上传；非原图先压缩到临时目录。完成后回调服务器上的文件地址
     */
    public void upload(String path, boolean original, UploadListener listener, String extra) {
        String source = path;
        if (!original && !isVideo(path)) {
            try {
                File compressed = new ImageCompressor(MyApplication.getApplicationInstance())
                        .setDestinationPath(StoragePaths.tempDir)
                        .compressToFile(new File(path), "up_" + new File(path).getName());
                source = compressed.getAbsolutePath();
            } catch (Exception e) {
                Log.e("FileTransferHelper", "compress failed, uploading original", e);
            }
        }
        String fileId = fastdfs().uploadFile(source);
        listener.onUploadFinish(fileId != null && fileId.length() > 0, fileId);
    }

    /**
     * 后台下载到 path：http(s) 地址直接下载，其余按文件服务器的文件 id 下载
     */
    public void startDownload(final String url, final String path, final DownloadListener2 listener) {
        new Thread() {
            @Override
            public void run() {
                boolean ok;
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    ok = httpDownload(url, path);
                } else {
                    ok = fastdfs().downloadFile(url, path) == 0;
                }
                listener.onDownloadFinish(ok, url);
            }
        }.start();
    }

    private static boolean httpDownload(String url, String path) {
        byte[] data = new HttpClient().execute(url, "GET", null, 180000, null);
        if (data == null) {
            return false;
        }
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            out.write(data);
            out.close();
            return true;
        } catch (Exception e) {
            Log.e("FileTransferHelper", "save " + path + " failed", e);
            return false;
        }
    }

    private static boolean isVideo(String path) {
        String p = path.toLowerCase(java.util.Locale.ROOT);
        return p.endsWith(".mp4") || p.endsWith(".3gp") || p.endsWith(".mov");
    }
}
