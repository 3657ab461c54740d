package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.ralreno.core.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 选取/拍摄/裁剪头像的结果：解码成位图，缓存在 cachedBitmap 并显示
 */
public class HeadCache {
    // 1001 拍照, 1002 相册, 2002 裁剪, 20010 选图页
    public static Bitmap cachedBitmap;
    private static final int HEAD_SIZE = 320;

    public final Activity activity;

    private HeadCache(Activity activity) {
        this.activity = activity;
    }

    public static HeadCache getInstance(Activity activity) {
        return new HeadCache(activity);
    }

    public void handleActivityResult(int requestCode, Bitmap oldBitmap, Intent data, ImageView headImage) throws Exception {
        Bitmap bitmap = null;
        if (requestCode == 2002 && data != null && data.getExtras() != null) {
            Bundle extras = data.getExtras();
            bitmap = extras.getParcelable("data");
        } else if (requestCode == 1002 && data != null && data.getData() != null) {
            bitmap = decode(data.getData());
        } else if (requestCode == 1001) {
            bitmap = decodeFile(CameraFileHelper.getCameraImagePath());
        } else if (requestCode == 20010) {
            ArrayList<FriendCircleData> items = FriendCircleSender.getPendingItems();
            if (!items.isEmpty()) {
                bitmap = decodeFile(items.get(0).path);
            }
            items.clear();
        }
        if (bitmap == null) {
            Log.debug("HeadCache", "no head image for request " + requestCode);
            return;
        }
        if (cachedBitmap != null && cachedBitmap != bitmap && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
        }
        cachedBitmap = bitmap;
        if (headImage != null) {
            headImage.setImageBitmap(bitmap);
        }
    }

    private Bitmap decode(Uri uri) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, opts);
        in.close();
        opts.inSampleSize = sample(opts);
        opts.inJustDecodeBounds = false;
        in = activity.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
        in.close();
        return bitmap;
    }

    private static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        opts.inSampleSize = sample(opts);
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, opts);
    }

    private static int sample(BitmapFactory.Options opts) {
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= HEAD_SIZE && opts.outHeight / (sample * 2) >= HEAD_SIZE) {
            sample *= 2;
        }
        return sample;
    }
}
