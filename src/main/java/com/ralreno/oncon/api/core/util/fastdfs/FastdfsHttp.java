/*
 * Deletes, downloads and uploads files over HTTP for the Fastdfs operations, with each call
 * opening its own HttpURLConnection against base URLs kept in static fields. Failures surface as
 * -1 or null rather than exceptions, because every method catches and logs its errors. Upload
 * picks its URL shape and content type from AppConfig.useApiV2. It then strips an optional
 * encryption prefix from the reply, decrypts it with keys from ApiClient2, and takes the file id
 * from a result wrapper or, under V2, a JSON body.
 */
package com.ralreno.oncon.api.core.util.fastdfs;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import unnamed.Base64Util;
import unnamed.AppConfig;
import unnamed.CryptoUtil2;
import unnamed.ApiClient2;
import unnamed.RsaUtil;

public class FastdfsHttp extends Fastdfs {

	/**
	 * DOWNLOAD_URL and UPLOAD_URL are non-final statics, so reassigning them changes the target
	 * for every instance, while DELETE_URL is fixed.
	 */
	public static String DOWNLOAD_URL = "http://im.chat-service.example:8090/";
	public static String UPLOAD_URL = "http://im.chat-service.example:9090/plugins/fileproxy/fileproxy?type=upload&fileNameOrId=";
	public static final String DELETE_URL = "https://im.chat-service.example:9091/plugins/fileproxy/fileproxy?type=delete&fileNameOrId=";

	@Override
	public int deleteFile(String fileId) {
		if (fileId == null) {
			return -1;
		}
		String path = DELETE_URL + fileId;

		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();

			is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			// Only one read of up to 1024 bytes is made. For a reply of "0" the buffer holds '0'
			// followed by zero bytes, and trim strips those zeros, leaving "0".
			is.read(buffer);
			String result = new String(buffer).trim();
			if(result.equals("0")) {
				return 0;
			} else {
				return -1;
			}
		} catch (Exception e) {
			Log.error(Constants.LOG_TAG, e.getMessage(), e);
			return -1;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.error(Constants.LOG_TAG, e.getMessage(), e);
				}
			}
		}
	}

	@Override
	public int downloadFile(String fileName, String dstFilePath) {
		if (fileName == null || dstFilePath == null) {
			return -1;
		}
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			String path = ApiClient2.buildUrl(DOWNLOAD_URL, fileName);
			HttpURLConnection conn = (HttpURLConnection) new URL(path)
					.openConnection();
			// Both timeouts are 180000 ms, three minutes, far longer than the 10 s connect timeout
			// used for delete.
			conn.setConnectTimeout(180000);
			conn.setReadTimeout(180000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.connect();

			is = conn.getInputStream();

			// Missing parent directories are created before the output stream is opened, so a new
			// nested destination path can be written.
			File file = new File(dstFilePath);
			File mf = file.getParentFile();
			if (!mf.exists()) {
				mf.mkdirs();
			}

			fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				fos.flush();
			}
		} catch (Exception e) {
			Log.error(Constants.LOG_TAG, e.getMessage(), e);
			return -1;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				Log.error(Constants.LOG_TAG, e.getMessage(), e);
			}
		}
		return 0;

	}

	@Override
	public String uploadFile(String mFilePath) {

		File file = new File(mFilePath);
		if (!file.exists()) {
			return null;
		}

		// 创建Http连接
		HttpURLConnection connection = null;

		FileInputStream fileInputStream = null;// 存放需要上传的文件
		OutputStream outputStream = null;
		InputStream inputStream = null;
		try {
			String url;
			// V2 delegates URL building to ApiClient2. Otherwise the URL-encoded file name is
			// appended to UPLOAD_URL.
			if (AppConfig.useApiV2) {
				url = ApiClient2.buildUploadUrl(UPLOAD_URL, "fileproxy_upload", "2.0", file.getName());
			} else {
				url = UPLOAD_URL + URLEncoder.encode(file.getName());
			}
			// 创建URL对象
			Log.debug("FastdfsHttp:" +url);
			URL mUrl = new URL(url);
			connection = (HttpURLConnection) mUrl.openConnection();

			// The content type differs by mode, but in both the request body is just the raw file
			// bytes, streamed in 1024-byte chunks.
			if (AppConfig.useApiV2) {
				connection.setRequestProperty("Content-type", "application/octet-stream");
			} else {
				connection.setRequestProperty("Content-type", "multipart/form-data;boundary=-----------7d318fd100112");
			}

			connection.setRequestProperty("Accept-Encoding", "gzip,   deflate");
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(3000 * 60);
			connection.setReadTimeout(3000 * 60);

			byte[] buffer = new byte[1024];
			int bytes = 0;
			fileInputStream = new FileInputStream(file);
			outputStream = connection.getOutputStream();
			while ((bytes = fileInputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytes);
			}

			outputStream.flush();

			String fileId = null;

			String result = null;
			// 解析返回值
			if (connection.getResponseCode() == 200) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				inputStream = connection.getInputStream();
				byte[] b = new byte[1024];
				int n;
				while ((n = inputStream.read(b)) != -1) {
					buf.write(b, 0, n);
				}
				byte[] temp = buf.toByteArray();
				buf.close();
				result = new String(temp, "UTF-8").trim();
				Log.debug("FastdfsHttp:" +result);

				// The prefix selects the decryption. 1.0 uses CryptoUtil2 with the AES key, and
				// 2.0 Base64-decodes the text, then applies RsaUtil with the session key. A reply
				// without a prefix is used as-is.
				if (result.startsWith("encryption1.0:")) {
					result = result.substring("encryption1.0:".length());
					result = CryptoUtil2.decrypt(result, ApiClient2.getAesKey());
				} else if (result.startsWith("encryption2.0:")) {
					result = result.substring("encryption2.0:".length());
					byte[] buf2 = RsaUtil.decryptWithPublicKey(Base64Util.decode(result), ApiClient2.getSessionKey());
					result = new String(buf2);
				}
				Log.debug("FastdfsHttp:" +result);

				// For "<result>abc</result>", start is 8 and end is 11, so the id is "abc".
				if (result.startsWith("<result>") && result.endsWith("</result>")) {
					int start = "<result>".length();
					int end = result.lastIndexOf("</result>");
					fileId = result.substring(start, end);
				} else if (AppConfig.useApiV2) {
					JSONObject object = getJsonObjectBystr(result);
					if (!object.isNull("status")) {
						if ("0".equals(object.getString("status"))) {
							fileId = object.getString("fileId");
						} else {
							return null;
						}
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}

			return fileId;
		} catch (Exception e) {
			Log.error(e);
			return null;
		} finally {
			// Streams are closed and the connection dropped on every path, including early returns
			// from the try block.
			try {
				if (fileInputStream != null)
					fileInputStream.close();
				if (outputStream != null)
					outputStream.close();
				if (inputStream != null)
					inputStream.close();
				if (connection != null)
					connection.disconnect();
			} catch (IOException e2) {
				Log.error(e2);
			}
		}

	}

	/**
	 * Returns null for null, empty or unparsable text, since parse errors are swallowed.
	 */
	public static JSONObject getJsonObjectBystr(String str) {
		JSONObject jo = null;
		try {
			if (str != null && !"".equals(str))
				jo = new JSONObject(str);
		} catch (Exception e) {
		}

		return jo;
	}

	/**
	 * Returns false for a source that is missing, not a regular file or unreadable, and for an
	 * existing target when rewrite is false. With rewrite true, the target is deleted before
	 * copying.
	 */
	public boolean copyfile(File srcFile, File destFile, Boolean rewrite) {
		if (!srcFile.exists()) { // 文件不存在
			return false;
		}

		if (!srcFile.isFile()) { // 不是文件
			return false;
		}

		if (!srcFile.canRead()) { // 文件不可读
			return false;
		}

		if (!destFile.getParentFile().exists()) {
			// 如果目标文件所在的目录不存在，则创建目录
			destFile.getParentFile().mkdirs();
		}

		if (destFile.exists()) { // 如果目标文件存在，是否覆盖
			if (rewrite) {
				destFile.delete();
			} else {
				return false;
			}
		}

		// 复制文件
		int byteread = 0; // 读取的字节数
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new FileInputStream(srcFile);
			out = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];

			// Copies in 1024-byte chunks until read returns -1. Any exception during the copy
			// yields false.
			while ((byteread = in.read(buffer)) > 0) {
				out.write(buffer, 0, byteread);
			}

			in.close();
			out.close();
		} catch (Exception e) {
			Log.error(Constants.LOG_TAG, e.getMessage(), e);
			return false;
		}

		return true;
	}
}
