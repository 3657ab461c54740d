package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Toast;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具：尺寸换算、缩略图、保存到相册、Uri 转路径
 */
public class ImageUtil {
    // 保存到相册的目录
    public static final String SAVE_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .getAbsolutePath() + File.separator + "oncon" + File.separator;
    public static final String SAVE_PATH = SAVE_DIR;
    public static final String SAVE_TARGET = SAVE_DIR;
    public static final String saveDir = SAVE_DIR;
    // 应用自己的图片目录(截图等)
    public static final String imageDir = StoragePaths.picDir;

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 解码时的采样率：边长不小于 minSideLength(-1 不限)，像素数不超过 maxNumOfPixels(-1 不限)
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        int lower = maxNumOfPixels == -1 ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upper = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
        int initial = upper < lower ? lower : (maxNumOfPixels == -1 && minSideLength == -1 ? 1 : minSideLength == -1 ? lower : upper);
        if (initial <= 8) {
            int size = 1;
            while (size < initial) {
                size <<= 1;
            }
            return size;
        }
        return (initial + 7) / 8 * 8;
    }

    public static Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(MyApplication.getApplicationInstance().getResources(), resId);
    }

    public static Bitmap viewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        try {
            ImageLoader2.getInstance().saveBitmap(path, bitmap);
            return true;
        } catch (IOException e) {
            Log.e("ImageUtil", "save " + path + " failed", e);
            return false;
        }
    }

    public static boolean saveDrawable(String path, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return saveBitmap(path, ((BitmapDrawable) drawable).getBitmap());
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return saveBitmap(path, bitmap);
    }

    public static boolean copyFile(String src, String dest) {
        return FileUtil.copyFile(src, dest, true);
    }

    /**
     * 视频第一帧存为缩略图
     */
    public static boolean createThumbnail(String videoPath, String thumbPath) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        return bitmap != null && saveBitmap(thumbPath, bitmap);
    }

    public static boolean createVideoThumbnail(String videoPath, String thumbPath) {
        return createThumbnail(videoPath, thumbPath);
    }

    public static boolean generateThumbnail(String videoPath, String thumbPath) {
        return createThumbnail(videoPath, thumbPath);
    }

    public static void notifyGallery(String path, Context context) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void scanDirectory(String path, Context context) {
        File dir = new File(path);
        File[] files = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
        if (files == null) {
            return;
        }
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getAbsolutePath();
        }
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * 复制到相册目录并通知图库，结果以 toast 提示
     */
    public static void saveToAlbum(Activity activity, String path, String dir) {
        File src = new File(path);
        String name = src.getName().contains(".") ? src.getName() : src.getName() + ".jpg";
        String dest = dir + name;
        if (src.exists() && FileUtil.copyFile(path, dest, true)) {
            notifyGallery(dest, activity);
            Toast.makeText(activity, R.string.pic_save_success, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.im_imageshow_save_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public static void saveImage(Activity activity, String path, String dir) {
        saveToAlbum(activity, path, dir);
    }

    /**
     * 选图返回的 Uri 转成文件路径；不是本地文件时复制到临时目录
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            // 没有 DATA 列，下面复制
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToTemp(context, uri);
    }

    public static String getImagePath(Context context, Uri uri) {
        return getPath(context, uri);
    }

    public static String getPathFromUri(Context context, Uri uri) {
        return getPath(context, uri);
    }

    private static String copyToTemp(Context context, Uri uri) {
        String name = "pick_" + System.currentTimeMillis();
        Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                name = new File(cursor.getString(0)).getName();
            }
            cursor.close();
        }
        File dest = new File(context.getCacheDir(), name);
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            FileOutputStream out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            return dest.getAbsolutePath();
        } catch (Exception e) {
            Log.e("ImageUtil", "copy " + uri + " failed", e);
            return null;
        }
    }
}
