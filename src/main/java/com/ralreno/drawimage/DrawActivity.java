/*
 * Lets the user draw over a background image and return the result. onCreate stores the screen
 * size and paint defaults in DrawConfig, then loads the image named by the "BackgroundBitmapPath"
 * extra through DrawHandler, which decodes a downsampled bitmap and hands it to DrawView. Images
 * returned through onActivityResult are sized against the screen and loaded directly. Saving
 * returns the original and new paths to the caller.
 */
package com.ralreno.drawimage;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.BitmapUtils;
import unnamed.ColorListController;
import unnamed.DrawConfig;
import unnamed.StringUtils3;

public class DrawActivity extends BaseActivity implements View.OnClickListener {

	public LinearLayout topLayout;
	public LinearLayout bottomLayout;
	public DrawView drawView;
	public Bitmap bitmap = null;
	public String originalPath;
	public String bitmapPath = "";
	/**
	 * Created along with the activity on the main thread, so its messages are handled there.
	 */
	public DrawHandler imageHandler = new DrawHandler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stored before any decode, because onActivityResult divides by these values.
		DrawConfig.screenWidth = screenWidth;
		DrawConfig.screenHeight = screenHeight;
		DrawConfig.paint.setColor(Color.LTGRAY);
		DrawConfig.paint.setStrokeWidth(2.0f);

		setContentView(R.layout.draw);

		topLayout = (LinearLayout) findViewById(R.id.drawtop);

		bottomLayout = (LinearLayout) findViewById(R.id.drawbottom);
		drawView = (DrawView) findViewById(R.id.drawview);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			originalPath = bundle.getString("BackgroundBitmapPath");
			loadImage(originalPath);
		}
		HorizontalScrollView clorScroll = (HorizontalScrollView) findViewById(R.id.clorlist);
		new ColorListController(this, drawView).init();
	}

	public class DrawHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (drawView != null) {

					// Frees the previous bitmap before decoding the next, so only one is held at a
					// time.
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
						System.gc();

					}
					try {
						// Decodes bitmapPath scaled for the screen. A null result shows the
						// load-failed message, and any exception is only logged.
						bitmap = BitmapUtils.decodeSampled(bitmapPath,
								screenHeight, screenWidth);
						if (bitmap != null){
							drawView.loadBitmap(bitmap, false);
						}
						else
							toastToMessage(R.string.pic_load_failed);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Does nothing while a live bitmap is held; a missing or empty file is skipped without any
	 * message.
	 */
	public void loadImage(String path) {
		if (bitmap != null && !bitmap.isRecycled()) {
			return;
		} else {
			bitmapPath = path;
			File file = new File(path);
			if (file.exists() && file.length() > 0) {
				imageHandler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode >= 1 && requestCode <= 4 && resultCode == RESULT_OK
				&& data != null) {
			Uri originalUri = data.getData();
			/**读取图片大小，不加载到内存*/
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			AssetFileDescriptor fd = null;

			try {
				fd = getContentResolver().openAssetFileDescriptor(originalUri, "r");
			} catch (FileNotFoundException e) {
			}
			if (fd == null) {
				return;
			}

			// Bounds pass only: fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, opts);
			//再次加载时的缩放比例

			float divide = opts.outWidth*1f/DrawConfig.screenWidth > opts.outHeight*1f/DrawConfig.screenHeight?opts.outWidth*1f/DrawConfig.screenWidth:opts.outHeight*1f/DrawConfig.screenHeight;
			// divide is the larger of the width and height ratios to the screen. A 4000x3000 image
			// on a 1080x1920 screen gives 3.70 and 1.56, so 3.70, and the int cast makes
			// inSampleSize 3. Images no larger than the screen keep 1.
			float sample;
			if(divide<1f){
				sample = 1;
			}else{
				sample = divide;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = (int) sample;
			final BitmapFactory.Options optns = opts;
			/**实际加载到内存中*/
			Bitmap bm = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, optns);
			try {
				fd.close();
			} catch (IOException e) {

			}
			// Only request codes 1 and 3 put the decoded bitmap into drawView.
			if(requestCode == 1||requestCode==3)
				drawView.loadBitmap(bm,false);

		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_tv:
			finish();
			break;

		case R.id.save_tv:
			// An empty path means saving failed. On success the caller receives both paths, with
			// the original under "OBackgroundBitmapPath".
			String path = drawView.saveImage();
			if(!StringUtils3.isEmpty(path)){
				Intent i = new Intent();
				i.putExtra("OBackgroundBitmapPath", originalPath);
				i.putExtra("BackgroundBitmapPath", path);
				setResult(RESULT_OK,i);
				finish();
			}else{
				toastToMessage("\u4fdd\u5b58\u5931\u8d25");
			}
			break;

		}

	}

	public void recyleBM() {
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		} catch (Exception e) {
		}

	}

	public void setToolsVisible(boolean visible) {
		if (visible) {
			topLayout.setVisibility(View.VISIBLE);
			 bottomLayout.setVisibility(View.VISIBLE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	
		// Detaches drawables and views before releasing the draw view and the bitmap.
		recycleViewTree(findViewById(R.id.drawroot));
		drawView.release();
		recyleBM();
		System.gc();

	}

	/**
	 * Depth first: every child is visited before its parent's children are removed, and each
	 * background's callback is cleared so drawables no longer reference views.
	 */
	public final void recycleViewTree(View view) {

		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				recycleViewTree(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}

	}
}
