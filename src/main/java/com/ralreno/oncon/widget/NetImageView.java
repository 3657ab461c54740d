/*
 * Shows a single image from a local path, and downloads it over HTTP through Fastdfs when the file
 * is absent and a source URL is given. setSource stores both paths and wires the gestures before
 * loadImage runs. loadImage posts to messageHandler, which decodes the file into imageView and
 * shows a save button. The button hides itself 5 seconds after it was last shown, and tapping the
 * photo either reveals it or, if it is already visible, finishes the activity. Long-pressing opens
 * a popup with a save item, and a background task adds a QR decode item once it finds a code.
 */
package com.ralreno.oncon.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.app.im.ui.ImageBatchShowActivity;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;

import unnamed.ActionPopup;
import unnamed.AppConfig;
import unnamed.ImageUtil;
import unnamed.PhotoViewAttacher;
import unnamed.QrDecoder;
import unnamed.ScanResultHandler;

public class NetImageView extends RelativeLayout {

	public PhotoView imageView;
	public View progressView;

	public String localPath;
    public String sourceUrl;
    public ActionPopup menuPopup;
    public Bitmap bitmap = null;
    
	/**
	 * Created with the view, so download callbacks posted here are handled on the constructing
	 * thread's Looper.
	 */
	public ImageMessageHandler messageHandler = new ImageMessageHandler();
	public Handler handler;

	public View saveButton;
	
	public com.google.zxing.Result qrResult;
    public QrDecoder qrDecoder;
	
	public NetImageView(Context context) {
		super(context);
		initView();
	}

	public NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public final void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.widget_net_image,
				this);
		imageView = (PhotoView) findViewById(R.id.image);
		progressView = findViewById(R.id.progress);
		qrDecoder = new QrDecoder();
		saveButton = findViewById(R.id.save);
		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveImage();
			}
		});
		// Created during construction, so showSaveButton, which posts through it, works from the
		// first load.
		handler = new Handler();
	}
	
    /**
     * Unlike the video widget, the local path comes first and the URL second.
     */
    public void setSource(String localPath, String sourceUrl) {
		this.localPath = localPath;
		this.sourceUrl = sourceUrl;
		
		imageView.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showMenu();
				return true;
			}
		});
		
		imageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
			@Override
			public void onPhotoTap(View view, float x, float y) {
				if(isSaveVisible()){
					((Activity)getContext()).finish();
				}else{
					showSaveButton();
				}
			}
		});	
	}
	
	public final void showMenu(){
        // The context must be an ImageBatchShowActivity, since the popup, its anchor and saving
        // all cast to it.
        menuPopup = new ActionPopup((ImageBatchShowActivity) getContext());
        menuPopup.addItem(
                R.string.save_qrcode,
                new OnClickListener() {
                    public void onClick(View v) {
                    	saveImage();
                    	menuPopup = null;
                    }
                }, false);
        
        // The decode entry is added once a QR code has been found in the background
        new DecodeQrTask().execute();
        // The popup shows at once with only the save item; DecodeQrTask may append the decode item
        // afterwards.
        menuPopup.showAtLocation(
                ((ImageBatchShowActivity) getContext()).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
	}
	
	public final boolean isSaveVisible(){
		return saveButton.getVisibility()==View.VISIBLE ;
	}
	
	public void loadImage() {
		// With a bitmap already loaded, only the save button is shown again.
		if(bitmap!=null && !bitmap.isRecycled()){
			showSaveButton();
			return;
		}
		
		File imageFile = new File(localPath);
		// A non-empty local file skips the download; with no file and a null sourceUrl, nothing is
		// posted and the view stays empty.
		if (imageFile.exists() && imageFile.length() > 0) {
			messageHandler.sendEmptyMessage(1);
		} else if(sourceUrl!=null){
			File dir = imageFile.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
			}
			
			Fastdfs fastdfs = FastdfsFactory.create(getContext(), FastdfsFactory.NetworkType.HTTP);
			fastdfs.download(sourceUrl, localPath, new Fastdfs.OnDownloadFinishLisener() {
				
				@Override
				public void onDownloadFinish(boolean success) {
					if(success){
						messageHandler.sendEmptyMessage(1);
					}else{
						messageHandler.sendEmptyMessage(2);
					}
					
				}
			});
		}
	}
	
	public void recycleBitmap() {
		// Exceptions from recycling are swallowed so teardown never fails here.
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		} catch (Exception e) {
		}
	}
	
	public final void saveImage() {
		ImageUtil.saveToAlbum((ImageBatchShowActivity)getContext(), localPath, ImageUtil.SAVE_TARGET);
	}

	public final void hideProgress() {
		try {
			progressView.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}
	public Runnable hideSaveTask;
	public final void showSaveButton(){
		// Each call cancels the pending hide and posts a new one, so taps at 0 s and 3 s keep the
		// button visible until 8 s.
		saveButton.setVisibility(View.VISIBLE);
		if(handler != null){
			if(hideSaveTask!=null){
				handler.removeCallbacks(hideSaveTask);
			}
		}
		hideSaveTask = new Runnable() {
			
			@Override
			public void run() {
				saveButton.setVisibility(View.GONE);
			}
		};
		handler.postDelayed(hideSaveTask, 5*1000);
	}
	
    // 1: image ready, 2: download failed
    public class ImageMessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // Same two-pass decode as elsewhere; a failed decode leaves bitmap null with no
                // toast, and the save button is still shown.
                if (imageView != null) {

                	if (bitmap != null && !bitmap.isRecycled()) {
            			bitmap.recycle();
            			System.gc();
            		}
        			try {
        				final BitmapFactory.Options options = new BitmapFactory.Options();
        				options.inJustDecodeBounds = true;
        				BitmapFactory.decodeFile(localPath, options);
        				int sampleSize = ImageUtil.computeSampleSize(options, -1, 4194304);
        				options.inSampleSize = sampleSize;
        				options.inJustDecodeBounds = false;
        				bitmap = BitmapFactory.decodeFile(localPath, options);
        			} catch (Throwable e) {
        				bitmap = null;
        			}
        			showSaveButton();
                    imageView.setImageBitmap(bitmap);
                    hideProgress();
                    imageView.invalidate();
                }
                break;
            case 2:
                ((BaseActivity)getContext()).toastToMessage(R.string.im_imageshow_error);
                break;
            }
            super.handleMessage(msg);
        }
    }
    
    public boolean hasQrCode;
    
    public class DecodeQrTask extends AsyncTask<String, Integer, Boolean> {
        @Override
        public Boolean doInBackground(String... params) {
            try {
            	qrResult = qrDecoder.decodeFile(localPath);
            } catch (Exception e1) {
				Log.exception(e1);
			}
            return qrResult != null;
        }

        @Override
        public void onPostExecute(Boolean result) {
            // Runs on the UI thread; the item is added only while menuPopup is still set, since
            // choosing either item clears it.
            if (result && menuPopup != null) {
                menuPopup
                        .addItem(
                                R.string.decode_pic_qrcode,
                                new OnClickListener() {
                                    public void onClick(View v) {
                                    	// Choosing the item marks hasQrCode and passes the stored
                                    	// result to ScanResultHandler with the image-scan source.
                                    	hasQrCode = true;
                                    	new ScanResultHandler(
                                                (ImageBatchShowActivity) getContext()).handleScanResult(
                                                qrResult, true, AppConfig.IMAGE_SCAN_SOURCE);
                                    	menuPopup = null;
                                    }

                                }, false);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    }
}
