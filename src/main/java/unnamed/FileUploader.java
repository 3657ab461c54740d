/*
 * Uploads a task's local files one at a time by HTTP POST, streaming each file and reporting
 * progress to a listener. uploadFiles walks the task's file list. It reports a file already marked
 * "NO" at once and hands any other file to uploadFile. The flag for the last file makes the task
 * status get summed up. uploadFile stores the status, message and decoded server reply on the
 * UploadFile, while the file and task byte counters are updated as shared state after every chunk.
 */
package unnamed;

import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsHttp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class FileUploader {
    /**
     * Called after every chunk written and once more when a file finishes or is skipped, so it
     * sees partial progress as well as final status.
     */
    public interface UploadListener {
        void onPostFileUpload(UploadTask task, UploadFile file);
    }

    public void uploadFiles(UploadTask task, UploadListener listener) {
        int size = task.files.size();
        for (int i = 0; i < size; i++) {
            UploadFile file = task.files.get(i);
            // A file already marked NO in any letter case is not retried and is only reported. Any
            // other status, including none, leads to an upload.
            if ("NO".equalsIgnoreCase(file.status)) {
                // When the skipped file is the last one, the task still needs its summary, which
                // uploadFile would otherwise compute.
                if (i == size - 1)
                    summarizeTask(task);
                listener.onPostFileUpload(task, file);
            } else {
                this.uploadFile(task, file, listener, (i == size - 1));
            }
        }
    }

    /**
     * Counts the files whose status is YES, ignoring case. For example, 3 files with 2 YES give
     * status NO and the message "2 upload success, 1 upload fail". An empty list gives 0 == 0 and
     * so YES.
     */
    private void summarizeTask(UploadTask task) {
        int n = 0;
        int files = task.files.size();
        for (UploadFile file2 : task.files) {
            if ("yes".equalsIgnoreCase(file2.status))
                n++;
        }
        if (n == files) {
            task.status = "YES";
        } else {
            task.status = "NO";
            task.message = (n + " upload success, " + (files - n) + " upload fail");
        }
    }

    /**
     * Blocks until the whole file is sent and the reply is read. Failures never escape: they end
     * up in file.status and file.message, and the listener is always called last from finally.
     */
    public void uploadFile(UploadTask task, UploadFile file, UploadListener listener, boolean last) {
        File localFile = new File(file.path);
        HttpURLConnection httpurlconnection = null;
        FileInputStream fileinputstream = null;
        OutputStream outputstream = null;
        InputStream inputstream = null;
        try {
            // A non-empty file.url wins. Otherwise the target is built from the upload base URL,
            // either through the proxy helper or by appending the URL-encoded file name.
            String s7 = !TextUtils.isEmpty(file.url) ? file.url : (AppConfig.useFileProxy ? BaseApi.buildUploadUrl(FastdfsHttp.UPLOAD_URL, "fileproxy_upload", "2.0", localFile.getName()) : FastdfsHttp.UPLOAD_URL + URLEncoder.encode(localFile.getName()));
            URL url = new URL(s7);
            httpurlconnection = (HttpURLConnection) url.openConnection();

            // For a URL given by the caller, the content type comes from the "contentType" param
            // if it is present and non-empty, and is octet-stream otherwise.
            if (!TextUtils.isEmpty(file.url)) {
                String s = "application/octet-stream";
                if (file.params != null) {
                    if (file.params.containsKey("contentType") &&
                            !TextUtils.isEmpty(file.params.getString("contentType"))) {
                        s = file.params.getString("contentType");
                    }
                }
                httpurlconnection.setRequestProperty("Content-type", s);
            } else {
                if (AppConfig.useFileProxy)
                    httpurlconnection.setRequestProperty("Content-type", "application/octet-stream");
                else
                    httpurlconnection.setRequestProperty("Content-type", "multipart/form-data;boundary=-----------7d318fd100112");
            }
            httpurlconnection.setRequestProperty("Accept-Encoding", "gzip,   deflate");
            httpurlconnection.setRequestProperty("Connection", "Keep-Alive");
            httpurlconnection.setDoOutput(true);
            httpurlconnection.setDoInput(true);
            httpurlconnection.setUseCaches(false);
            httpurlconnection.setRequestMethod("POST");
            // Both timeouts are 180000 ms, which is three minutes.
            httpurlconnection.setConnectTimeout(180000);
            httpurlconnection.setReadTimeout(180000);
            // Files are streamed in 51200-byte chunks, so memory use stays fixed whatever the file
            // size.
            byte abyte0[] = new byte[51200];
            fileinputstream = new FileInputStream(localFile);
            outputstream = httpurlconnection.getOutputStream();

            // Only the file counter is reset here, while task.uploaded keeps growing across all
            // files of the task.
            file.uploaded = 0L;
            int s6 = 0;
            while ((s6 = fileinputstream.read(abyte0)) != -1) {

                outputstream.write(abyte0, 0, s6);
                file.uploaded += s6;
                task.uploaded += s6;
                listener.onPostFileUpload(task, file);
            }
            outputstream.flush();
            // Any code other than 200 marks the file as failed, for example with the message
            // "code:500".
            int responseCode = httpurlconnection.getResponseCode();
            if (responseCode == 200) {
                // The reply is buffered whole before decoding, because the prefix check and
                // decryption need the full text.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                inputstream = httpurlconnection.getInputStream();
                byte abyte1[] = new byte[1024];
                int j = 0;
                while ((j = inputstream.read(abyte1)) != -1) {
                    baos.write(abyte1, 0, j);
                }
                byte responseBody[] = baos.toByteArray();
                baos.close();
                String responseBodyStr = new String(responseBody, "UTF-8").trim();
                // an encrypted body carries a 14-character version prefix
                if (responseBodyStr.startsWith("encryption1.0:")) {
                    responseBodyStr = responseBodyStr.substring(14);
                    responseBodyStr = AesUtil.decrypt(responseBodyStr, BaseApi.getAesKey());
                } else if (responseBodyStr.startsWith("encryption2.0:")) {
                    responseBodyStr = responseBodyStr.substring(14);
                    byte[] encryptedResponseBody = Base64Util.decode(responseBodyStr);
                    byte[] decryptedResponseBody = RsaUtil.decryptWithPublicKey(encryptedResponseBody, BaseApi.getSessionKey());
                    responseBodyStr = new String(decryptedResponseBody);
                }
                file.response = responseBodyStr;
                file.status = "YES";
            } else {
                file.status = "NO";
                file.message = "code:" + responseCode;
            }
        } catch (Exception exception) {
            // Any exception, such as a malformed URL, a missing local file or a decryption
            // failure, marks the file as failed with the exception's message.
            file.status = "NO";
            file.message = exception.getMessage();
            Log.exception(exception);
        } finally {
            // A failing close is only logged, so the task summary and the final callback below
            // still run.
            try {
                if (fileinputstream != null)
                    fileinputstream.close();

                if (outputstream != null)
                    outputstream.close();

                if (inputstream != null)
                    inputstream.close();

                if (httpurlconnection != null) {
                    httpurlconnection.disconnect();
                }
            } catch (IOException io) {
                Log.error(AppConfig.logTag, io.getMessage(), io);
            }

            // the last file sums up the result of the whole task
            if (last) {
                int n = 0;
                int files = task.files.size();
                for (UploadFile file2 : task.files) {
                    if ("yes".equalsIgnoreCase(file2.status))
                        n++;
                }
                if (n == files) {
                    task.status = "YES";
                } else {
                    task.status = "NO";
                    task.message = (n + " upload success, " + (files - n) + " upload fail");
                }
            }
            // This final call happens on success, failure and exception alike, after the task
            // summary when last is set.
            listener.onPostFileUpload(task, file);
        }
    }

}
