package com.ralreno.oncon.app.im.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import unnamed.ShareGroupController;

/**
 * 群二维码：向服务器取二维码内容后生成图片，可保存到相册
 */
public class IMGroupQRCodeActivity extends BaseActivity implements ShareGroupController.QrQueryCallback {

	public String groupId;
	public ImageView qrImage;
	public ShareGroupController groupController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_group_qrcode_activity);
		((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.app_group_qrcode));
		qrImage = (ImageView) findViewById(R.id.im_group_qrcode_image);
		// This activity is the listener for both the save button and the title's back button; see
		// onClick.
		findViewById(R.id.im_group_qrcode_save).setOnClickListener(this);
		groupId = getIntent().getStringExtra("groupId");
		groupController = new ShareGroupController(this);
		groupController.queryQrCode(groupId, this);
	}

	@Override
	public void onQrResult(String onConId, String content) {
		try {
			// A 400x400 code is requested, but the bitmap takes the matrix's own width and height
			// rather than assuming 400.
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 400, 400);
			// Only black and white pixels are written, so RGB_565 loses nothing.
			Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
			for (int x = 0; x < matrix.getWidth(); x++) {
				for (int y = 0; y < matrix.getHeight(); y++) {
					bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
			qrImage.setImageBitmap(bitmap);
		} catch (Exception e) {
			Log.logException(e);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.im_group_qrcode_save && qrImage.getDrawable() != null) {
			groupController.saveQrCode(qrImage, groupId);
		}
	}
}
