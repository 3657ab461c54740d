/*
 * Runs file upload, download and delete on new background threads and reports each outcome through
 * a listener. Each thread calls the matching synchronous method on the Fastdfs instance that
 * started it. Download and delete count only a result of 0 as success. Upload counts any non-empty
 * result other than the text "null" as a file id. Listener callbacks run on the worker thread, not
 * on the caller's thread.
 */
package com.ralreno.oncon.api.core.util.fastdfs;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.im.data.Constants;

import java.io.File;

public class Fastdfs {

	/**
	 * Which callback fires depends on the upload overload. A FastData upload reports success and
	 * plain failure through onUploadFinishToData, and a path upload reports through
	 * onUploadFinish.
	 */
	public interface onUploadFinishLisener {
		public void onUploadFinish(boolean success, String fileid);

		public void onUploadFinishToData(boolean success, FastData fastData);
	}

	public int downloadFile(String m_file_id,
			String m_dstFilePath) {
		return -1;
	}

	public String uploadFile(String mFilePath) {
		return null;
	}

	public int deleteFile(String m_file_id) {
		return -1;
	}

	public interface OnDownloadFinishLisener {
		public void onDownloadFinish(boolean success);
	}

	public interface OnDeleteFinishLisener {
		public void onDeleteFinish(boolean success);
	}

	/**
	 * Returns at once without keeping the thread, so the listener is the only way to learn the
	 * result.
	 */
	public void upload(String mFilePath, onUploadFinishLisener mLisener) {
		new UploadThread(this, mFilePath, mLisener).start();
	}

	public void upload(FastData fastData, onUploadFinishLisener mLisener) {
		new UploadThread(this, fastData, mLisener).start();
	}

	public void download(String m_file_id, String m_dstFilePath,
			OnDownloadFinishLisener lisener) {
		new DownloadThread(this, m_file_id, m_dstFilePath, lisener).start();
	}

	public void delete(String m_file_id, OnDeleteFinishLisener lisener) {
		new DeleteThread(this, m_file_id, lisener).start();
	}

	public static class UploadThread extends Thread {

		public String mFilePath = null;
		public onUploadFinishLisener mLisener = null;
		public Fastdfs mFastdfs;
		public FastData fastData;

		public UploadThread(Fastdfs fastdfs, FastData fastData,
				onUploadFinishLisener mLisener) {
			super();
			this.fastData = fastData;
			// fastData is read at construction, so a null argument throws NullPointerException on
			// the caller's thread before any thread starts.
			this.mFilePath = fastData.localfilePath;
			this.mLisener = mLisener;
			this.mFastdfs = fastdfs;
		}

		public UploadThread(Fastdfs fastdfs, String filePath,
				onUploadFinishLisener mLisener) {
			super();
			this.mFilePath = filePath;
			this.mLisener = mLisener;
			this.mFastdfs = fastdfs;
		}

		@Override
		public void run() {
			try {

				String uploadFile = mFastdfs.uploadFile(mFilePath);

				if (mLisener != null) {
					// For example, "" or "NULL" is reported as failure with a null id.
					if (TextUtils.isEmpty(uploadFile)
							|| "null".equalsIgnoreCase(uploadFile)) {
						if (fastData != null) {
							mLisener.onUploadFinishToData(false, null);
						} else {
							mLisener.onUploadFinish(false, null);
						}

						return;
					}

					if (fastData != null) {
						// The caller's FastData object is changed in place to hold the remote id
						// before the listener sees it.
						fastData.remotefilePath = uploadFile;
						mLisener.onUploadFinishToData(true, fastData);
					} else {
						mLisener.onUploadFinish(true, uploadFile);
					}

				}
			} catch (Exception e) {
				Log.error(Constants.LOG_TAG, e.getMessage(), e);
				if (mLisener != null) {
					// When upload throws, the failure goes through onUploadFinish whichever
					// overload started the upload.
					mLisener.onUploadFinish(false, null);
				}
			}
		}
	}

	public static class DownloadThread extends Thread {

		public String m_file_id;
		public String m_dstFilePath;
		public OnDownloadFinishLisener mLisener;
		public Fastdfs mFastdfs;

		public DownloadThread(Fastdfs fastdfs, String m_file_id,
				String m_dstFilePath, OnDownloadFinishLisener mLisener) {
			super();
			this.m_file_id = m_file_id;
			this.m_dstFilePath = m_dstFilePath;
			this.mLisener = mLisener;
			this.mFastdfs = fastdfs;
		}

		@Override
		public void run() {
			try {

				int result = mFastdfs.downloadFile(m_file_id, m_dstFilePath);

				if (mLisener != null) {
					if (result == 0) {
						mLisener.onDownloadFinish(true);
					} else {
						// On a non-zero result, whatever exists at the destination path is removed
						// before failure is reported. The exception path below deletes nothing.
						deleteF(m_dstFilePath);
						mLisener.onDownloadFinish(false);
					}
				}
			} catch (Exception e) {
				Log.error(Constants.LOG_TAG, e.getMessage(), e);
				if (mLisener != null) {
					mLisener.onDownloadFinish(false);
				}
			}
		}
	}

	public static class DeleteThread extends Thread {
		public String m_file_id = null;

		public OnDeleteFinishLisener mLisener;
		public Fastdfs mFastdfs;

		public DeleteThread(Fastdfs fastdfs, String m_file_id,
				OnDeleteFinishLisener mLisener) {
			super();
			this.m_file_id = m_file_id;
			this.mLisener = mLisener;
			this.mFastdfs = fastdfs;
		}

		@Override
		public void run() {
			try {
				int result = mFastdfs.deleteFile(m_file_id);

				if (mLisener != null) {
					// Any result other than 0, such as -1, is reported as false.
					if (result == 0) {
						mLisener.onDeleteFinish(true);
					} else {
						mLisener.onDeleteFinish(false);
					}
				}
			} catch (Exception e) {
				Log.error(Constants.LOG_TAG, e.getMessage(), e);
				if (mLisener != null) {
					mLisener.onDeleteFinish(false);
				}
			}
		}

	}

	/**
	 * Returns true when the file existed and a delete was attempted, whatever File.delete()
	 * returned. It returns false for a null path or a missing file.
	 */
	public static boolean deleteF(String filePath) {
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				file.delete();
				return true;
			}

		}
		return false;
	}
}
