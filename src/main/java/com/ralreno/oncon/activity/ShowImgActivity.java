package com.ralreno.oncon.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ralreno.oncon.R;

import java.io.File;

/**
 * 拍照预览：extra "bundle" 里的 "path" 为照片；确定以 RESULT_OK 返回 "path"，重拍删除照片并返回。
 */
public class ShowImgActivity extends BaseActivity {

    public String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_img);
        // The caller must pass a "bundle" extra holding "path"; without the bundle this line
        // throws.
        path = getIntent().getBundleExtra("bundle").getString("path");
        ((ImageView) findViewById(R.id.show_img_image)).setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.show_img_use) {
            Intent data = new Intent();
            data.putExtra("path", path);
            setResult(RESULT_OK, data);
            finish();
        } else if (v.getId() == R.id.show_img_retake) {
            // Retake deletes the photo and finishes without setting a result, so the caller gets
            // RESULT_CANCELED and no path.
            new File(path).delete();
            finish();
        }
    }
}
