/*
 * Downloads a URL into a local file and resumes from the file's current length with a Range
 * request. Progress, completion or failure is reported to an optional listener. download asks the
 * server for the size on every call, while downloadWithCache stores the size per cache key in
 * application preferences and only asks when nothing is stored. Both treat a local file whose
 * length equals that size as finished, append from the current offset, and restart at zero when
 * the server ignores the range. Callers set url, filePath and the optional listener before
 * calling, and may set cancelled to stop the copy loop.
 */
package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader2 {

	public interface ProgressListener {
		void onProgress(long totalBytes, long downloadedBytes);

		void onComplete();

		void onError();
	}

	/**
	 * Checked before each read; once true, the method returns false without calling onError or
	 * onComplete.
	 */
	public boolean cancelled = false;

	/**
	 * Read when the copy loop allocates its buffer, so a change applies to the next transfer.
	 */
	public int bufferSize = 1024;
	public String filePath;
	public ProgressListener listener;
	public String url;
	/**
	 * Grows by each written chunk and is passed to onProgress; it drops back to 0 when a range
	 * request gets a 200 answer.
	 */
	public long downloadedBytes = 0;
	public long totalBytes = 0;
	/**
	 * Time of the last onProgress call, which limits reports to at most one every 2000 ms.
	 */
	public long lastProgressTime;

	public boolean download() {
		File file = new File(filePath);
		InputStream is = null;
		HttpURLConnection httpConnection = null;
		RandomAccessFile output = null;

		try {
			URL localURL = new URL(url);
			// Uses a separate request; a result of -1 or -2 can never equal a file length, so the
			// finished-file check below cannot match.
			totalBytes = fetchContentLength(url);
			httpConnection = (HttpURLConnection) localURL.openConnection();
			// The empty file is only created here when its parent directory was also missing.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
				if (!file.exists())
					file.createNewFile();
			}

			// A local file as long as the server's size counts as done, so onComplete fires with
			// no transfer.
			if ((file.exists()) && (file.length() == totalBytes)) {
				if (listener != null) {
					listener.onComplete();
				}
				return true;
			}

			output = new RandomAccessFile(filePath, "rw");
			// "rw" keeps existing bytes, so a 4096-byte partial file is positioned at 4096 and
			// asks for bytes=4096-; an empty file sends bytes=0-.
			downloadedBytes = file.length();
			output.seek(downloadedBytes);
			httpConnection.setRequestProperty("Accept-Language", BaseActivity.getLang().replace("_", "-"));
			httpConnection.setRequestProperty("RANGE", "bytes="
					+ (downloadedBytes) + "-");

			is = httpConnection.getInputStream();
			// A 200 instead of 206 means the whole resource is coming, so the partial file is
			// truncated and rewritten from offset 0 rather than duplicating its start.
			if (downloadedBytes > 0 && httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				downloadedBytes = 0;
				output.setLength(0);
				output.seek(0);
			}
			byte[] buff = new byte[bufferSize];
			// Starting from 0 makes the first pass report progress at once.
			lastProgressTime = 0;
			while (true) {

				if (cancelled) {
					return false;
				}

				long curr  = System.currentTimeMillis();
				if ((curr - lastProgressTime) >= 2000) {
					if (listener != null) {
						listener.onProgress(totalBytes, downloadedBytes);
					}
					lastProgressTime = System.currentTimeMillis();
				}
				// A negative count marks the end of the stream.
				int i = is.read(buff);
				if (i < 0) {
					break;
				}
				// A failed write is logged and rethrown, so the download ends with onError.
				try {
					output.write(buff, 0, i);
					downloadedBytes += i;
				} catch (Exception e) {
					Log.exception(e);
					throw e;
				}

			}
			if (listener != null) {
				listener.onComplete();
			}
		} catch (FileNotFoundException fnf){
			Log.info("FileNotFoundException:" + fnf.getMessage());
			if (listener != null) {
				listener.onError();
			}
			return false;
		} catch (Exception e) {
			Log.exception(e);
			if (listener != null) {
				listener.onError();
			}
			return false;
		} finally {
			// Runs on every exit, including cancellation and the early completed return.
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (httpConnection != null) {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					httpConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}


	/**
	 * The stored size is trusted over the server once saved, so a resumed download makes no length
	 * request.
	 */
	public boolean downloadWithCache(String cacheKey) {
		File file = new File(filePath);
		// total size remembered for this key from an earlier attempt, 0 if none
		totalBytes = MyApplication.getApplicationInstance().preferences.getFileLength(cacheKey);

		InputStream is = null;
		HttpURLConnection httpConnection = null;
		RandomAccessFile output = null;

		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
				if (!file.exists())
					file.createNewFile();
			}
			// Offset is read before any request so that an already complete file returns without a
			// transfer.
			downloadedBytes = file.length();
			URL localURL = new URL(url);
			httpConnection = (HttpURLConnection) localURL.openConnection();
			httpConnection.setRequestProperty("Accept-Language", BaseActivity.getLang().replace("_", "-"));
			httpConnection.setConnectTimeout(5000);
			httpConnection.setRequestMethod("GET");

			// 0 means nothing is stored for cacheKey yet.
			if(totalBytes == 0){
				totalBytes = fetchContentLength(url);
			}

			// -1 (unknown), -2 (error status) and 0 all fail here, before anything is stored.
			if(totalBytes <=0 ){
				if (listener != null) {
					listener.onError();
				}
				return false;
			}
			// Saved before the transfer so an interrupted download can resume later with the same
			// size.
			MyApplication.getApplicationInstance().preferences.setFileLength(cacheKey, totalBytes);

			if (downloadedBytes == totalBytes) {
				if (listener != null) {
					listener.onComplete();
				}
				return true;
			}

			output = new RandomAccessFile(filePath, "rw");
			output.seek(downloadedBytes);

			// Unlike download, no Range header is sent for a fresh file.
			if (downloadedBytes > 0){
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ (downloadedBytes) + "-");
			}

			is = httpConnection.getInputStream();
			if (downloadedBytes > 0 && httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				downloadedBytes = 0;
				output.setLength(0);
				output.seek(0);
			}
			byte[] buff = new byte[bufferSize];
			// Starting from the current time delays the first progress report by 2000 ms.
			lastProgressTime = System.currentTimeMillis();
			while (true) {

				if (cancelled) {
					return false;
				}

				long curr  = System.currentTimeMillis();
				if ((curr - lastProgressTime) >= 2000) {
					if (listener != null) {
						listener.onProgress(totalBytes, downloadedBytes);
					}
					lastProgressTime = System.currentTimeMillis();
				}
				int i = is.read(buff);
				if (i < 0) {
					break;
				}
				try {
					output.write(buff, 0, i);
					downloadedBytes += i;
				} catch (Exception e) {
					Log.exception(e);
					throw e;
				}
			}
			if (listener != null) {
				listener.onComplete();
			}
		} catch (Exception e) {
			Log.exception(e);
			if (listener != null) {
				listener.onError();
			}
			return false;
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (httpConnection != null) {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				try {
					httpConnection.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * Returns the Content-Length of the resource, -1 if it is unknown,
	 * -2 if the server answered with an error status.
	 */
	public final long fetchContentLength(String param) {
		int contentLength = -1;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(param);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "Internet Explorer");
			// This call sends the request; any status of 400 or above returns -2 without reading
			// headers.
			int responseCode = connection.getResponseCode();
			if (responseCode >= 400) {
				System.err.println("Error Code : " + responseCode);
				return -2;
			}
			// Index 0 is the status line with a null key, so the scan starts at 1 and stops at the
			// first null key.
			for (int i = 1;; i++) {
				String headerName = connection.getHeaderFieldKey(i);
				if (headerName == null)
					break;
				// The match ignores case, and the value is parsed as int, so a length above
				// Integer.MAX_VALUE throws and -1 is returned.
				if (headerName.equalsIgnoreCase("Content-Length")) {
					contentLength = Integer.parseInt(connection
							.getHeaderField(headerName));
					break;
				}
			}
		} catch (FileNotFoundException fnf){
			Log.info("FileNotFoundException:" + fnf.getMessage());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (connection != null) {
				try {
					// A failure here, such as on an error status, is printed and does not change
					// the value already chosen for return.
					connection.getInputStream().close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				try {
					connection.disconnect();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
		return contentLength;
	}
}
