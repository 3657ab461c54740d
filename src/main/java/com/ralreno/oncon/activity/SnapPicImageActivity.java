package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 阅后即焚图片：从相册选图并选可见秒数，发送时返回 "imagepath" 和 "snapTime"（秒）。
 */
public class SnapPicImageActivity extends BaseActivity {

    /**
     * Visible seconds offered. timeIndex only moves by the modulo step below, so it stays within
     * 0..length-1.
     */
    public static final int[] SNAP_TIMES = {3, 5, 10};

    public int timeIndex;
    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap_pic_image);
        // Shows the first choice (3 seconds) and opens the gallery right away.
        showTime();
        pickImage();
    }

    public void pickImage() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    public void showTime() {
        ((TextView) findViewById(R.id.snap_pic_time)).setText(getString(R.string.snap_pic_time, SNAP_TIMES[timeIndex]));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.snap_pic_image) {
            pickImage();
        } else if (id == R.id.snap_pic_time) {
            // Wraps around: after 10 seconds comes 3 again.
            timeIndex = (timeIndex + 1) % SNAP_TIMES.length;
            showTime();
        } else if (id == R.id.snap_pic_send && imagePath != null) {
            Intent data = new Intent();
            data.putExtra("imagepath", imagePath);
            data.putExtra("snapTime", SNAP_TIMES[timeIndex]);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** The picked picture is copied into the cache as a JPEG, since the chat sends files. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        File file = new File(getCacheDir(), "snap_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            ((ImageView) findViewById(R.id.snap_pic_image)).setImageBitmap(bitmap);
            // The path is set only after compress succeeds. On failure, the previously picked
            // picture, if any, stays the one that is sent.
            imagePath = file.getAbsolutePath();
        } catch (Exception e) {
            toastToMessage(R.string.fail);
        }
    }
}
