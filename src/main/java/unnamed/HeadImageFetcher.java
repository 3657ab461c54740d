/*
 * Glide data fetcher that turns a head-image request id into an InputStream. The ids "800" and
 * "901", the team account, and ids with a non-empty organisation list map to bundled drawables.
 * Other ids are read from a local file, after one update attempt if the file is absent. The opened
 * stream is kept in a field so cleanup can close it once Glide is done.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.HeadBitmapData;
import com.ralreno.oncon.data.Orgnization;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class HeadImageFetcher implements DataFetcher<InputStream> {
    public final HeadRequest request;
    public InputStream stream;

    public HeadImageFetcher(HeadRequest request) {
        this.request = request;
    }

    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        ArrayList<Orgnization> orgs;
        if (this.request.id.equals("800") || this.request.id.equals(AppConfig.teamAccount)) {
            this.stream = MyApplication.getApplicationInstance().getResources().openRawResource(R.drawable.oncon_team);
            callback.onDataReady(this.stream);
        } else if (this.request.id.equals("901")) {
            this.stream = MyApplication.getApplicationInstance().getResources().openRawResource(R.drawable.head_901);
            callback.onDataReady(this.stream);
        } else {
            ContactNameResolver resolver = IMManager.getInstance().getContactManager();
            // The id counts as an organisation only when the contact manager exists and its org
            // map holds a list for the id whose first entry is non-null. In that case no file is
            // consulted.
            if (resolver != null && resolver.getOrgs() != null && resolver.getOrgs().containsKey(this.request.id) && (orgs = resolver.getOrgs().get(this.request.id)) != null && orgs.size() > 0 && orgs.get(0) != null) {
                this.stream = MyApplication.getApplicationInstance().getResources().openRawResource(R.drawable.enter_noti);
                callback.onDataReady(this.stream);
                return;
            }

            // The path is computed even when no file exists yet. The same File object is checked
            // again after the update call.
            String localPath = HeadBitmapData.getInstance().getBitmapLocalPath(this.request.id);
            File file = new File(localPath);
            if (file.exists()) {
                try {
                    this.stream = new FileInputStream(file);
                    callback.onDataReady(this.stream);
                } catch (FileNotFoundException e) {
                    callback.onLoadFailed(e);
                }
            } else {
                // Only if this update call leaves the file on disk is data delivered; otherwise the
                // load is reported as failed.
                HeadBitmapData.getInstance().checkHeadBitmapUpdate(this.request.id);
                if (file.exists()) {
                    try {
                        this.stream = new FileInputStream(localPath);
                        callback.onDataReady(this.stream);
                    } catch (FileNotFoundException e) {
                        callback.onLoadFailed(e);
                    }
                } else {
                    callback.onLoadFailed(new FileNotFoundException(localPath));
                }

            }
        }
    }

    /**
     * The stream is set to null even if close throws, so a second cleanup does nothing. Close
     * errors are swallowed.
     */
    public void cleanup() {
        try {
            if (this.stream != null) {
                this.stream.close();
            }
        } catch (Exception e) {
            ;
        } finally {
            this.stream = null;
        }
    }

    /**
     * Cancel does nothing, so a load already inside loadData runs to its end.
     */
    public void cancel() {
    }

    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    public DataSource getDataSource() {
        // Reported as LOCAL for every id, including the bundled drawables.
        return DataSource.LOCAL;
    }
}
