/*
 * Downloads a URL into a directory. download asks for storage write permission and, once it is
 * granted, runs doDownload on a new thread. doDownload requires an HTTP 200 reply, reports the
 * content length, picks the target file and records or reports progress through an AppFileCache.
 * It then hands the transfer to a DownloadWorker that is given this downloader.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.DownloadInfo;
import com.ralreno.oncon.widget.WebViewUI;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader {
	public Context context;
	public AppFileCache store;
	public boolean enabled = true;

	public FileDownloader(Context context) {
		this.context = context;
		this.store = new AppFileCache(context);
	}

	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void download(final String url, final File dir,
	   final DownloadListener2 listener) {
		
        // Nothing happens if permission is denied, and any error from the background download is
        // only logged.
        DeviceUtils.requestPermissions(new PermissionCallback() {
            @Override
            public void onPermissionGranted(String[] permissions) {
            	new Thread(new Runnable() {
        			@Override
        			public void run() {
        				try {
        					doDownload(url, dir, listener, false);

        				} catch (Throwable e) {
        	                Log.error(e);
        				}
        			}
        		}).start();
            }

            @Override
            public void onDenied(String[] permissions) {

            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE");
		
	}

	public boolean doDownload(String url, File dir,
	  DownloadListener2 listener, boolean append) throws Exception {

		// Fetch the filename from the url
		String filename = WebViewUI.fetchFileName(url, "");

		URL realurl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) realurl.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");

		if (conn.getResponseCode() != 200)
			return false;

		int fileSize = conn.getContentLength();// 根据响应获取文件大小
		listener.onMaxSize(fileSize);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = null;
		if (append) {
			// In append mode the target is the name without its extension plus "_temp", so
			// "video.mp4" becomes "video_temp".
			file = new File(dir, stripExtension(filename) + "_temp");
		} else {
			file = new File(dir, filename);
		}

		// A stored record for this URL means an earlier attempt exists, so its downloaded size is
		// reported as progress; otherwise one record starting at 0 is saved.
		if (store.hasRecord(url)) {
			listener.onProgress(store.getDownloadedSize(url), 1);
		} else {
			for (int i = 0; i < 1; i++) {
				store.saveRecord(new DownloadInfo(i, url, 0));
			}
		}
		// With a single part, the per-part size equals the content length, so 1000 bytes gives
		// 1000.
		int size = fileSize % 1 != 0 ? fileSize / 1 + 1
				: fileSize / 1;
		for (int i = 0; i < 1; i++) {
			new DownloadWorker(i, size, url, file, listener, context, this)
			  .start();
		}
		return true;
	}

	public static String stripExtension(String filename) {
		if ((filename == null) || (filename.length() <= 0))
			return filename;
		// Only the last dot counts: "a.tar.gz" becomes "a.tar", and a name without a dot is
		// returned unchanged.
		int index = filename.lastIndexOf('.');
		if ((index == -1) || (index >= filename.length()))
			return filename;
		return filename.substring(0, index);
	}

}
