package com.ralreno.oncon.app.busicard;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;

import unnamed.DeviceUtils;

/**
 * 拍摄名片：交给系统相机拍照，照片路径以 "path" 返回
 */
public class BusiCardScanActivity extends BaseActivity {

	public File photoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建时相机已打开：沿用原来的照片路径，等它的结果
		if (savedInstanceState != null) {
			photoFile = new File(savedInstanceState.getString("photo"));
			return;
		}
		photoFile = new File(getExternalCacheDir(), "busicard_" + System.currentTimeMillis() + ".jpg");
		Uri uri = DeviceUtils.getFileUri(this, photoFile);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
				.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photo", photoFile.getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && photoFile.exists()) {
			setResult(RESULT_OK, new Intent().putExtra("path", photoFile.getAbsolutePath()));
		}
		finish();
	}
}
