/*
 * Supplies a head image to Glide as an InputStream. loadData downloads the image for the model's
 * id and URL into a local file on the calling thread, then opens that file and passes the stream
 * to the callback. The open stream is kept in a field so that cleanup can close it once Glide is
 * done. getDataSource reports the data as local.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.ralreno.oncon.data.HeadBitmapData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class HeadBitmapFetcher implements DataFetcher<InputStream> {
    public final HeadBitmapModel model;
    public InputStream stream;

    public HeadBitmapFetcher(HeadBitmapModel model) {
        this.model = model;
    }

    /**
     * Any earlier copy is deleted first so only a fresh download is served; a failed download
     * deletes partial output and reports the failure through the callback.
     */
    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> dataCallback) {
        FileDownloader2 downloader = new FileDownloader2();
        downloader.filePath = HeadBitmapData.getBigBitmapLocalPath(model.id);
        downloader.url = model.url;

        File file = new File(downloader.filePath);

        if (file.exists()) {
            //删除这个文件
            file.delete();
        }

        boolean success = false;

        // If download throws, the finally block still removes partial output, but the exception
        // leaves loadData without calling the callback.
        try {
            success = downloader.download();
        } finally {
            if (!success) {
                if (file.exists()) {
                    //下载失败，删除保存的文件
                    file.delete();
                }
            }
        }
        if (!success) {
            dataCallback.onLoadFailed(new Exception("Download failed: " + model.url));
            return;
        }
        // A FileNotFoundException here is passed to onLoadFailed rather than thrown.
        try {
            stream = new FileInputStream(downloader.filePath);

            dataCallback.onDataReady(stream);
        } catch (FileNotFoundException e) {
            dataCallback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null)
                stream.close();
        } catch (Exception e) {
            // ignore
        } finally {
            // The field is cleared even when close fails, so a second cleanup does nothing.
            stream = null;
        }
    }

    @Override
    public void cancel() {
        // cannot cancel
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
