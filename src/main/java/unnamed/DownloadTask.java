/*
 * AsyncTask that downloads a URL into a ".download" temp file and renames it to the target file on
 * success. If the temp file already exists, the download resumes with a Range request.
 * downloadFile checks the network, reads Content-Length, checks free storage, then copyStream
 * appends data through ProgressRandomAccessFile. Each write of that file publishes progress, which
 * onProgressUpdate turns into a percent and a speed on the main thread. onPostExecute records the
 * outcome in the DownloadData and calls the listener's onFinish or onError. The cancelled flag is
 * shared by these steps and stops the copy loop.
 */
package unnamed;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.os.AsyncTask;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.galdetec.download.services.DownloadData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask extends AsyncTask<Void, Integer, Long>{
	
	public URL urlObject;
	public HttpURLConnection connection;
	public String url;
	public File targetFile;
	public Context context;
	public DownloadTaskListener listener;
	public DownloadData data;
	public RandomAccessFile randomAccessFile;
	public File tempFile;
	public long elapsedTime;
	public long startTime;
	/**
	 * Bytes written in this run only; bytes already in the temp file are held in resumeOffset.
	 */
	public long downloadedBytes;
	public long progressPercent;
	/**
	 * Bytes per millisecond of this run; copyStream reads it to detect a stalled transfer.
	 */
	public long speed;
	public long totalSize;
	/**
	 * Length of the temp file when the run started, and the start offset of the Range request.
	 */
	public long resumeOffset;
	
	//下载时出现异常
	public Throwable error = null;
	//手动取消下载
	public boolean cancelled = false;
	
	/**
	 * The target name is FileName plus the URL's suffix and the temp name is FileName plus
	 * ".download". Both must resolve inside path, or MalformedURLException is thrown.
	 */
	public DownloadTask(Context context, DownloadData data,String path, DownloadTaskListener listener) throws MalformedURLException {
		this.url = data.FileURL;
		String FileName = data.FileName;
		String FileAuthor = data.FileAuthor;
		this.data = data;
		urlObject = new URL(url);
		this.listener = listener;
		targetFile = resolveInside(path, data.FileName+DownloadUtil.getFileSuffix(data.FileURL));
		tempFile = resolveInside(path, data.FileName+".download");
		this.context = context;
	}
	/**
	 * Accepts name only if some canonical ancestor of the resulting file equals the canonical
	 * path. With path /sdcard/dl, "a/b" passes via /sdcard/dl, but "../x" resolves to /sdcard/x,
	 * whose ancestors /sdcard and / never match, so it throws. An IOException during
	 * canonicalization also becomes MalformedURLException.
	 */
	private static File resolveInside(String path, String name) throws MalformedURLException {
		File file = new File(path, name);
		try {
			File base = new File(path, ".").getCanonicalFile();
			for (File p = file.getCanonicalFile().getParentFile(); p != null; p = p.getParentFile()) {
				if (p.equals(base)) {
					return file;
				}
			}
		} catch (IOException e) {
			throw new MalformedURLException("Invalid file name: " + name);
		}
		throw new MalformedURLException("Invalid file name: " + name);
	}

	public DownloadData getData() {
		return data;
	}

	public long getProgressPercent() {
		return progressPercent;
	}

	/**
	 * Total bytes on disk: bytes resumed from the temp file plus bytes written in this run.
	 */
	public long getDownloadedSize() {
		return downloadedBytes + resumeOffset;
	}

	public long getSpeed() {
		return speed;
	}
	
	/**
	 * Returns -2 for HTTP status 400 or above, and -1 when no Content-Length header is found or
	 * the value cannot be read. Getting the response code sends the request on the current
	 * connection. A length above Integer.MAX_VALUE makes parseInt throw, so -1 is kept.
	 */
	public final long fetchContentLength(){
		long contentLength = -1;
		try {
			int responseCode = connection.getResponseCode();
			if(responseCode >= 400){
	        	System.err.println("Error Code : " + responseCode);
	        	return -2;
	        }  
			
			// Scans keys from index 1 and stops at the first null key. The key match
			// ignores case.
			for(int i=1;;i++) {
				String header = connection.getHeaderFieldKey(i);
				if(header != null) {
					if(header.equalsIgnoreCase("Content-Length")) {
						String strContentLength = connection.getHeaderField(header);
						contentLength = Integer.parseInt(strContentLength);
						break;
					}
				} else
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contentLength;
	}

	

	public File getTempFile() {
		return tempFile;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public String getUrl() {
		return url;
	}

	public boolean isAborted() {
		return cancelled;
	}

	/**
	 * AsyncTask calls this on the main thread instead of onPostExecute after cancel(). It sets the
	 * flag that isAborted reports and the copy loop checks.
	 */
	@Override
	public void onCancelled() {
		super.onCancelled();	
		cancelled = true;
	}

	/**
	 * Start time for elapsedTime, the divisor of speed.
	 */
	@Override
	public void onPreExecute() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * Returns the byte count of this run, or -1 if one of the caught exceptions was stored in
	 * error. The finally block disconnects the connection unless copyStream has already set it to
	 * null.
	 */
	@Override
	public Long doInBackground(Void... params) {
		
		Long result = (long)-1;
		try {
			result = downloadFile();
		} catch (NetworkErrorException ex) {
			error = ex;
		} catch (DownloadStateException ex) {
			error = ex;
		} catch (InsufficientStorageException ex) {
			error = ex;
		} catch (IOException ex) {
			error = ex;
		}finally{
			if(connection != null){
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * There are two forms: (0, total) from downloadFile sets totalSize, and a single cumulative
	 * written count comes from ProgressRandomAccessFile.
	 */
	@Override
	public void onProgressUpdate(Integer... values) {
		if (values.length > 1) {
			// An unknown size (-1) is no error: the download goes on and is accepted at any length.
			totalSize = values[1];
		} else {
			elapsedTime = (System.currentTimeMillis() - startTime);
			downloadedBytes=values[0];
			// Resumed bytes count toward the percent: 400 resumed plus 100 new of 1000 gives 50;
			// an unknown size keeps 0. Speed uses only this run's bytes, in bytes per millisecond
			// since onPreExecute.
			if (totalSize > 0) {
				progressPercent = (downloadedBytes + resumeOffset) * 100
						/ totalSize;
			}
			speed = downloadedBytes / elapsedTime;
			if(listener!=null){
				listener.onProgress(this);
			}
		}
	}

	/**
	 * On failure, isLocal is "false" and localPath points at the kept temp file, so a later task
	 * can resume from it. On success, the temp file is renamed to the target.
	 */
	@Override
	public void onPostExecute( Long result) {
		
		if (result == -1 || cancelled || error != null) {// 用户取消下载或者下载异常
			if (error != null){	
			Log.e(DownloadTask.class.getSimpleName(),
					"Download failed." + error.getMessage());
			}
			// 下载异常
			System.out.println("异常......");
			data.isLocal = "false";
			data.localPath = tempFile.getAbsolutePath();
			System.out.println(data.isLocal);
			System.out.println(data.localPath);
			System.out.println("-----------");
			if (listener != null) {
				listener.onError(this, error);
			}
		} else {
// 正常完成
			System.out.println("正常......");
			tempFile.renameTo(targetFile);
			data.isLocal = "true";
			data.localPath = targetFile.getAbsolutePath();
			System.out.println(data.isLocal);
			System.out.println(data.localPath);
			System.out.println("-----------");
			if (listener != null) {
				listener.onFinish(this);
			}
		}
		
	}

	/**
	 * Returns the bytes written in this run. It throws if the network is down, storage is short,
	 * or the received length does not match the announced size.
	 */
	public final long downloadFile() throws NetworkErrorException, IOException,
	DownloadStateException, InsufficientStorageException {
		long downloadedSize = -1;
		Log.e(DownloadTask.class.getSimpleName(), "totalSize: " + totalSize);
		// 1.如没有数据连接，抛出异常
		if (!DownloadUtil.isNetworkAvailable(context)) {
			throw new NetworkErrorException(MyApplication
					.getInstance().getString(R.string.no_network));
		}
		// 2.打开连接
		urlObject = new URL(url);
		// fetchContentLength sends the request on this connection. A resume therefore needs a new
		// connection, because a Range header can only be set before the request is sent.
		connection = (HttpURLConnection) urlObject.openConnection();
		connection.setRequestProperty("User-Agent", "Internet Explorer");
		totalSize = fetchContentLength();
		// 3.检查之前是否已下载到指定目录一部分
		if (tempFile.exists()) {
			// With 400 of 1000 bytes already on disk, resumeOffset is 400 and the request asks for
			// "bytes=400-".
			resumeOffset = tempFile.length();
			connection.disconnect();
			connection = (HttpURLConnection) urlObject.openConnection();
			connection.setRequestProperty("User-Agent", "Internet Explorer");
			connection.setRequestProperty("Range",
					"bytes=" + tempFile.length() + "-");
			Log.e(DownloadTask.class.getSimpleName(),
					"File is not complete, download now.");
			Log.e(DownloadTask.class.getSimpleName(), "File length:"
					+ tempFile.length() + " totalSize:" + totalSize);
		}
		// 检查存储空间
		long storage = StorageUtil.getAvailableStorage();
		Log.logInfo(null, "storage:" + storage + " totalSize:" + totalSize);
		// Only the remaining bytes are needed: for total 1000 with 400 on disk, 600 must fit. An
		// unknown size (-1) never fails this check.
		if ((totalSize - tempFile.length()) > storage) {
			throw new InsufficientStorageException(MyApplication
					.getInstance().getString(
							R.string.not_enough_storage));
		}

		// Writing through this subclass makes every chunk publish progress.
		randomAccessFile = new ProgressRandomAccessFile(tempFile, "rw");
		// The two-element form carries the total size to onProgressUpdate on the main thread.
		publishProgress(0, (int) totalSize);
		downloadedSize = copyStream(connection.getInputStream(),
				randomAccessFile);//本次下载的字节数
		// The check passes when 600 new bytes plus 400 resumed equal 1000. It is skipped for an
		// unknown size (-1) or after cancelling; any other mismatch, including a total of -2,
		// throws.
		if ((downloadedSize + resumeOffset != totalSize)
				&& (totalSize != -1l && !cancelled)) {
			throw new IOException(
					MyApplication.getInstance().getString(
							R.string.download_incomplete)
							+ downloadedSize
							+ " NO Equals "
							+ totalSize);
		} else {
			Log.e(DownloadTask.class.getSimpleName(),
					"Download completed successfully.");
		}
		
			return downloadedSize;
		
		
	}
	
	/**
	 * Returns -1 if either stream is null; otherwise it returns the bytes appended in this call.
	 * The finally block always disconnects the connection, sets it to null and closes the file and
	 * both streams.
	 */
	public int copyStream(InputStream in, RandomAccessFile out)
			throws IOException, NetworkErrorException {

		if (in == null || out == null)
			return -1;

		byte[] buffer = new byte[8192];
		BufferedInputStream bufferedInputStream = new BufferedInputStream(in,
				8192);
		int downloadedByteCount = 0;
		int count = 0;
		long errorBlockTimePreviousTime = -1, expireTime = 30000;

		Log.e(DownloadTask.class.getSimpleName(),"length"+out.length());
		
		try {

			// Seeking to the end makes a resumed download append after the bytes already on disk.
			out.seek(out.length());

			while (!cancelled) {
				count = bufferedInputStream.read(buffer, 0, 8192);
				if (count == -1)
					return downloadedByteCount;
				out.write(buffer, 0, count);
				downloadedByteCount += count;

				// The network is checked again after every chunk, so losing the connection
				// mid-download throws NetworkErrorException.
				if (!DownloadUtil.isNetworkAvailable(context)) {
					throw new NetworkErrorException(MyApplication
							.getInstance().getString(
									R.string.network_issue));
				}

				// The stall timer starts at the first chunk seen with speed 0. If speed is still 0
				// at a chunk more than 30000 ms later, for example at 31000 ms,
				// InterruptedIOException is thrown. Any nonzero speed resets the timer.
				if (speed == 0) {// 网络阻塞时监测时间
					if (errorBlockTimePreviousTime > 0) {
						long expireTimeInMillis = System.currentTimeMillis()
								- errorBlockTimePreviousTime;
						if (expireTimeInMillis > expireTime) {
							throw new InterruptedIOException(MyApplication
									.getInstance().getString(
											R.string.connect_timeout));
						}
					} else {
						errorBlockTimePreviousTime = System
								.currentTimeMillis();
					}
				} else {
					errorBlockTimePreviousTime = -1;
				}

			}
		} finally {
			connection.disconnect();
			connection = null;
			out.close();
			bufferedInputStream.close();
			in.close();
		}
		// Reached only when the loop ends because cancelled became true.
		return downloadedByteCount;
	}


	/**
	 * Inner file class bound to its DownloadTask. Only the three-argument write, the overload
	 * copyStream uses, is counted and reported.
	 */
	public final class ProgressRandomAccessFile extends RandomAccessFile {
		/**
		 * Counts only bytes written through this object, so resumed bytes are not included.
		 */
		public int written = 0;

		public ProgressRandomAccessFile(File file, String mode)
				throws FileNotFoundException {
			super(file, mode);
			
		}

		@Override
		public void write(byte[] buffer, int offset, int count)
				throws IOException {
			super.write(buffer, offset, count);
			written += count;
			DownloadTask.emitProgress(DownloadTask.this, new Integer[]{written});
		}

	}

	/**
	 * The cast to Integer[] holds because the only caller passes an Integer array.
	 */
	public static void emitProgress(DownloadTask downloadTask, Object[] progress) {
		downloadTask.publishProgress((Integer[]) progress);
	}

}
