/*
 * Shows one image or video, given by a URL or a local path, inside an inflated layout, and
 * downloads remote files into a local directory first. setSource must run before loadMedia: it
 * fixes mediaType, derives localPath and wires the listeners, and loadImage and loadVideo read
 * sourceUrl and localPath. The load methods only decide whether the file is ready, then post a
 * code to messageHandler. That handler decodes the bitmap into imageV, starts playback in videoV,
 * or shows an error toast. Long-pressing an image opens a popup menu that saves it to the album,
 * or samples it down and runs the QR decoder on it.
 */
package com.ralreno.oncon.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.zxing.Result;
import com.linj.video.view.VideoPlayerContainer;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.activity.ImageVideoShowActivity;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;

import unnamed.ActionPopup;
import unnamed.AppConfig;
import unnamed.ImageUtil;
import unnamed.MediaFileHelper;
import unnamed.PhotoViewAttacher;
import unnamed.QrDecoder;
import unnamed.FileTransferHelper;
import unnamed.ScanResultHandler;

public class NetImageVideoView extends AbsoluteLayout {

	public PhotoView imageV;
	public LinearLayout progressL;
	public LinearLayout videoL;
	public VideoPlayerContainer videoV;
	/**
	 * Decoded image currently shown in imageV; it is recycled before each new decode and by
	 * recycleBitmap, and a live one makes both load methods return early.
	 */
	public Bitmap bitmap =null;
	/**
	 * Created with the view, so it is bound to the constructing thread's Looper; download
	 * callbacks post here, so decoding and view changes run on that thread.
	 */
	public MediaMessageHandler messageHandler = new MediaMessageHandler();
	public String sourceUrl ;
	/**
	 * For remote sources this is a directory from MediaFileHelper plus a file name guessed from
	 * the URL; for local sources it is the source path itself.
	 */
	public String localPath ;
	public String mediaType ;
	
	public Result qrResult;
    public QrDecoder qrDecoder;
    public ActionPopup menuPopup;
    public boolean hasQrCode;
    
	public void setSource(String sourceUrl, String mediaType) {
		this.sourceUrl = sourceUrl;
		Log.debug("ppath",sourceUrl);
		this.mediaType = mediaType;
		// Any source whose lower-cased text contains http is treated as remote; loadImage and
		// loadVideo repeat the same test, so all three agree on where the file lives.
		String sourceTag = sourceUrl.toLowerCase();
		if(sourceTag.contains("http"))
		{
			this.localPath = MediaFileHelper.getDirPath(getContext(), 4);
		}else{
			this.localPath = sourceUrl;
		}
		if ("image".equalsIgnoreCase(mediaType)) {
			if(sourceTag.contains("http"))
			{
				// guessFileName takes the name from the URL's last path segment, so a URL ending
				// in /pics/a.jpg appends a.jpg to the download directory.
				localPath += URLUtil.guessFileName(this.sourceUrl, null,
						"image/*");
			}
			imageV.setVisibility(View.VISIBLE);
			imageV.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Toast.makeText(getContext(), "当前图片的地址为:"+localPath, Toast.LENGTH_SHORT).show();
					showMenu();
					return true;
				}
			});
			imageV.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				
				@Override
				public void onPhotoTap(View view, float x, float y) {
					((ImageVideoShowActivity)getContext()).finish();
				}
			});
		} else if ("video".equalsIgnoreCase(mediaType)) {
			if(sourceTag.contains("http"))
			{
				localPath += URLUtil.guessFileName(this.sourceUrl, null,
						"video/*");
			}
			videoL.setVisibility(View.VISIBLE);
			// toggleVideoControls posts on this handler, so it exists only after setSource has run
			// with the video type.
			handler = new Handler();
			videoV.a.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					toggleVideoControls();
				}
			});
		}

	}
	
	public final void showMenu(){
		// Each call builds a fresh popup anchored to topLayout of the hosting activity; each item
		// clears menuPopup after it acts.
		menuPopup = new ActionPopup((ImageVideoShowActivity) getContext());
		menuPopup.addItem(
                R.string.save_qrcode,
                new OnClickListener() {
                    public void onClick(View v) {
                    	ImageUtil.saveToAlbum((ImageVideoShowActivity)getContext(), localPath, ImageUtil.SAVE_TARGET);
                    	menuPopup = null;
                    }
                }, false);
		
		menuPopup
        .addItem(
        		R.string.decode_pic_qrcode,
                new OnClickListener() {
                    public void onClick(View v) {
        	            Bitmap map = null;
        	            // pickSampleLevel yields only 0, 2 or 4, so one case always assigns map;
        	            // level 0 decodes at full size because BitmapFactory treats sample sizes
        	            // below 1 as 1.
        	            int optionNum = pickSampleLevel(localPath);
        	            switch (optionNum) {
        	            case 0:
        	          	   map = BitmapFactory.decodeFile(localPath, createDecodeOptions(0)); 
        	      		    break;
        	      		 case 2:
        	      			map = BitmapFactory.decodeFile(localPath, createDecodeOptions(2)); 
        	      		    break;
        	      		 case 4:
        	      			map = BitmapFactory.decodeFile(localPath, createDecodeOptions(4)); 
        	      			break;
        	            }
        	           	qrResult = qrDecoder.decode(map);
        	           	// A found code sets hasQrCode and hands the result to ScanResultHandler
        	           	// with the image-scan source; otherwise hasQrCode is cleared and only a
        	           	// toast is shown.
        	           	if (qrResult != null) {
        	           		hasQrCode = true;
        	                Toast.makeText(getContext(), "当前图片含有二维码!", Toast.LENGTH_SHORT).show();
        	                new ScanResultHandler(
                                    (ImageVideoShowActivity) getContext()).handleScanResult(
                                                    qrResult, true,
                                                    AppConfig.IMAGE_SCAN_SOURCE);
        	           	} else {
        	           		hasQrCode = false;
        	                Toast.makeText(getContext(), "当前图片不含有二维码!", Toast.LENGTH_SHORT).show();
        	          	}
        	           	menuPopup = null;
                    }
                }, false);
		menuPopup.showAtLocation(
                ((ImageVideoShowActivity) getContext()).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                0);
	}
	
     /**
      * Builds options with only inSampleSize set; System.gc is requested first, as a hint to free
      * memory before the full decode that follows.
      */
     public final BitmapFactory.Options createDecodeOptions(int level){  
		  BitmapFactory.Options opts = null;  
		  System.gc();  
		  opts = new BitmapFactory.Options();  
		  opts.inSampleSize = level;  
		  return opts;  
     }  
	 
      // Picks a sample size level (0, 2 or 4) from the image bounds
      public final int pickSampleLevel(String fileName){  
          // A bounds-only decode reads width and height without allocating pixels; an unreadable
          // file leaves both at -1, which falls into level 0.
          BitmapFactory.Options options = new BitmapFactory.Options();
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeFile(fileName, options);
          int outHeight = options.outHeight;
          int outWidth = options.outWidth;
          Log.debug(AppConfig.LOG_TAG, "outHeight --- " + outHeight + ", outWidth --- " + outWidth);
          // For example, 100x120 gives 0, 400x600 gives 2 and 800x300 gives 4; a mixed size such
          // as 100x400 fails both tests and also gives 4.
          if(outHeight < 150 && outWidth < 150){
      		return 0;
          }else if(outHeight >= 150 && outHeight < 700 && outWidth >= 150 && outWidth < 700){
      		return 2;
          }else{
      		return 4;
          }
     } 

	public NetImageVideoView(Context context) {
		super(context);
		initView();
	}

	public NetImageVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public NetImageVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * All three constructors call this, so the layout is inflated and the QR decoder exists before
	 * setSource or showMenu run.
	 */
	public final void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.widget_net_imagevideo,
				this);
		ButterKnife.bind(this);
		qrDecoder=new QrDecoder();
	}

	/**
	 * Only the image type frees anything, through recycleBitmap.
	 */
	public void recycleMedia() {
		if ("image".equalsIgnoreCase(this.mediaType)) {
			recycleBitmap();
		} else if ("video".equalsIgnoreCase(this.mediaType)) {

		}
	}

	public void recycleBitmap() {
		// Any exception from recycling is swallowed, so callers can use this during teardown
		// without a guard.
		try {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
		} catch (Exception e) {

		}
	}

	public void loadMedia() {
		if ("image".equalsIgnoreCase(this.mediaType)) {
			loadImage();
		} else if ("video".equalsIgnoreCase(this.mediaType)) {
			loadVideo();
		}
	}

	public void loadImage() {
		// A live bitmap means the image is already shown, so repeated loads do nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			return;
		}
		String tag = this.sourceUrl.toLowerCase();
		if (tag.contains("http")) {
			File imageFile = new File(localPath);
			// A non-empty file from an earlier download is reused instead of fetching it again.
			if (imageFile.exists() && imageFile.length() > 0) {
				messageHandler.sendEmptyMessage(1);
			} else {
				File dir = imageFile.getParentFile();
				// The parent directory is created on demand so the download can write to
				// localPath.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileTransferHelper fileTransferHelper = new FileTransferHelper();
				// The progress bar stays visible until the handler hides it, on success through
				// hideProgress or on failure in case 2.
				progressL.setVisibility(View.VISIBLE);
				fileTransferHelper.startDownload(this.sourceUrl, localPath,
						new FileTransferHelper.DownloadListener2() {

							@Override
							public void onDownloadFinish(boolean success,
									String fileId) {
								if (success) {
									messageHandler.sendEmptyMessage(
											1);
								} else {
									messageHandler.sendEmptyMessage(
											2);
								}
							}
						});
			}
		} else {
			File imageFile = new File(localPath);
			Log.debug("ffile", imageFile.exists()+"        "+imageFile.length());
			if (imageFile.exists() && imageFile.length() > 0) {
				messageHandler.sendEmptyMessage(1);
			} else {
				messageHandler.sendEmptyMessage(6);
			}
		}
	}

	public void loadVideo() {
		Log.debug("ppath", localPath);
		if (bitmap != null && !bitmap.isRecycled()) {
			return;
		}
		String tag = this.sourceUrl.toLowerCase();
		// Follows the same paths as loadImage, posting 3 instead of 1 once the file is ready, 2
		// for a failed download and 6 for a missing local file.
		if (tag.contains("http")) {
			File imageFile = new File(localPath);
			if (imageFile.exists() && imageFile.length() > 0) {
				messageHandler.sendEmptyMessage(3);
			} else {
				File dir = imageFile.getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileTransferHelper fileTransferHelper = new FileTransferHelper();
				progressL.setVisibility(View.VISIBLE);
				fileTransferHelper.startDownload(this.sourceUrl, localPath,
						new FileTransferHelper.DownloadListener2() {

							@Override
							public void onDownloadFinish(boolean success,
									String fileId) {
								if (success) {
									messageHandler.sendEmptyMessage(
											3);
								} else {
									messageHandler.sendEmptyMessage(
											2);
								}
							}
						});
			}
		} else {
			File imageFile = new File(localPath);
			Log.debug("ffile", imageFile.exists()+"        "+imageFile.length());
			if (imageFile.exists() && imageFile.length() > 0) {
				messageHandler.sendEmptyMessage(3);
			} else {
				messageHandler.sendEmptyMessage(6);
			}
		}

	}

	public void playVideo() {
		try {
			// Progress is hidden before localPath is handed to videoV; any exception from the
			// player is printed instead of propagating.
			progressL.setVisibility(View.GONE);
			videoV.a(localPath, new VideoPlayerContainer.b() {

				@Override
				public void onCompletion() {
					// On completion, videoV is made visible again and videoV.k is set.
					videoV.setVisibility(View.VISIBLE);
					videoV.k = true;
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 1: image ready, 2: download failed, 3: video ready, 6: local file missing
	public class MediaMessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Case 1 recycles the previous bitmap, then decodes in two passes: bounds first,
				// so computeSampleSize can choose inSampleSize, then the pixels at that sample
				// size.
				if (imageV != null) {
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
						// Catching Throwable also covers OutOfMemoryError; the null bitmap then
						// clears imageV, and a failure toast is shown.
						bitmap = null;
						((BaseActivity) getContext())
								.toastToMessage(R.string.moreapp_open_fail);
					}
					imageV.setImageBitmap(bitmap);
					hideProgress();
					imageV.invalidate();
				}
				break;
			case 2:
				((BaseActivity) getContext())
						.toastToMessage(R.string.moreapp_download_fail);
				progressL.setVisibility(View.GONE);
				break;
			case 3:
				if (videoV != null) {
					playVideo();
					videoV.invalidate();
				}
				break;
			case 6:
				((BaseActivity) getContext())
						.toastToMessage(R.string.moreapp_open_fail);
				progressL.setVisibility(View.GONE);
				break;

			}
			super.handleMessage(msg);
		}
	}

	public Runnable hideControlsTask;

	public final void toggleVideoControls() {
		// If videoV.b is hidden, it is shown and a task hides it after 3000 ms; otherwise the
		// pending task is cancelled and videoV.b is hidden at once, so a stale task cannot fire
		// later.
		if (videoV.b.getVisibility() == View.GONE) {
			videoV.b.setVisibility(View.VISIBLE);
			hideControlsTask = new Runnable() {

				@Override
				public void run() {
					videoV.b.setVisibility(View.GONE);
					hideControlsTask = null;
				}
			};
			handler.postDelayed(hideControlsTask, 3000);
		} else {
			if (hideControlsTask != null) {
				handler.removeCallbacks(hideControlsTask);
			}
			videoV.b.setVisibility(View.GONE);
		}
	}

	public Handler handler;

	public final void hideProgress() {
		// Any exception from hiding progressL is logged rather than thrown.
		try {
			progressL.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
		}
	}
}
