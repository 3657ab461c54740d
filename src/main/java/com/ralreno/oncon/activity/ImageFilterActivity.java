package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.oncon.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 发送图片前的预览与滤镜：extras "image_path"（图片）和 "data"（会话 id）；
 * 发送时以 RESULT_OK 返回 "imagepath"（加了黑白滤镜时为新文件）。
 */
public class ImageFilterActivity extends BaseActivity {

    public String imagePath;
    public Bitmap bitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);
        imagePath = getIntent().getStringExtra("image_path");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at half width and height, a quarter of the pixels, to save memory. A 4000x3000
        // photo becomes 2000x1500, and a filtered picture is saved at that size.
        options.inSampleSize = 2;
        bitmap = BitmapFactory.decodeFile(imagePath, options);
        ((ImageView) findViewById(R.id.image_filter_image)).setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.image_filter_cancel) {
            finish();
        } else if (id == R.id.image_filter_gray && bitmap != null) {
            Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
            bitmap = gray;
            ((ImageView) findViewById(R.id.image_filter_image)).setImageBitmap(gray);
            // A null path marks the picture as changed, so send writes the filtered bitmap to a
            // new file.
            imagePath = null;
        } else if (id == R.id.image_filter_send) {
            // An unfiltered picture goes back under its original path, at full size.
            if (imagePath == null) {
                imagePath = saveFiltered();
            }
            Intent data = new Intent();
            data.putExtra("imagepath", imagePath);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** Writes the filtered picture next to the app's cache as a JPEG. */
    public String saveFiltered() {
        // The millisecond timestamp gives each save its own file name in the cache directory.
        File file = new File(getCacheDir(), "filter_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            toastToMessage(R.string.fail);
        }
        return file.getAbsolutePath();
    }
}
