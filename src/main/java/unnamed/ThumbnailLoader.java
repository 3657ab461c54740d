package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.ralreno.oncon.application.MyApplication;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件列表的缩略图：图片（3015）缩小显示，安装包（3024）取应用图标；后台加载，在主线程回调
 */
public class ThumbnailLoader {
    public static final int TYPE_IMAGE = 3015;
    public static final int TYPE_APK = 3024;

    public interface Callback {
        void onThumbnailLoaded(Drawable thumbnail, String path);
    }

    private static ThumbnailLoader instance;
    /**
     * Holds up to 100 entries, counted one per drawable regardless of bitmap size.
     */
    private final LruCache<String, Drawable> cache = new LruCache<String, Drawable>(100);
    /**
     * A single thread loads thumbnails one at a time, in request order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ThumbnailLoader getInstance() {
        if (instance == null) {
            instance = new ThumbnailLoader();
        }
        return instance;
    }

    public void load(final String path, final Callback callback, final int type) {
        Drawable cached = cache.get(path);
        if (cached != null) {
            // A cache hit calls back at once on the caller's thread, not through the handler.
            callback.onThumbnailLoaded(cached, path);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable thumbnail = type == TYPE_APK ? loadApkIcon(path) : loadImage(path);
                // On failure the callback is never called, so callers get no error signal.
                if (thumbnail == null) {
                    return;
                }
                // Two loads of the same path started before caching both decode, and the later put
                // wins.
                cache.put(path, thumbnail);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onThumbnailLoaded(thumbnail, path);
                    }
                });
            }
        });
    }

    private static Drawable loadImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only width and height, not pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: a 4000x3000 image gives 4000 / 96 = 41, which the decoder rounds down to 32,
        // giving about 125x94. Images under 192 px keep a sample size of 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 96);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : new BitmapDrawable(MyApplication.getApplicationInstance().getResources(), bitmap);
    }

    private static Drawable loadApkIcon(String path) {
        PackageManager pm = MyApplication.getApplicationInstance().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        // The archive is not installed, so both source paths must point at the file for loadIcon
        // to read its resources.
        app.sourceDir = path;
        app.publicSourceDir = path;
        return app.loadIcon(pm);
    }
}
