/*
 * Shows one picture: a PhotoView with a progress indicator and a save button, inflated from
 * widget_net_image. A caller first calls load or load2 to set the local path and source URL and
 * attach tap handlers, then calls ensureDownloaded. That shows the local file if it exists;
 * otherwise it shows a small preview and downloads into imagePath. Results reach ImageHandler as
 * message 1 (show the file) or 2 (show an error). A tap shows the save button for five seconds, or
 * closes the activity if the button is already visible; a long press offers saving and QR
 * decoding.
 */
package com.ralreno.oncon.activity.friendcircle.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.zxing.Result;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;

import unnamed.ActionPopup;
import unnamed.AppConfig;
import unnamed.FileTransferHelper;
import unnamed.ImageUtil;
import unnamed.PhotoItem;
import unnamed.QrDecoder;
import unnamed.ScanResultHandler;
import unnamed.StoragePaths;
import unnamed.StringUtils2;
import unnamed.PhotoViewCallbacks;

public class Fc_NetImageView extends AbsoluteLayout {
	public String imagePath;
	public String imageUrl;

	public PhotoView photoView;
	public View progressView;
	/**
	 * Created on the thread that builds the view, so the download result messages are handled on
	 * that thread's looper.
	 */
	public ImageHandler messageHander = new ImageHandler();

	public Handler handler;
	/**
	 * The pending task that hides the save button, kept so the next showSaveTemporarily can cancel
	 * it.
	 */
	public Runnable hideTask;

	public Fc_NetImageView(Context context) {
		super(context);
		initView();
	}

	public Fc_NetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public Fc_NetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public final void initView() {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		mInflater.inflate(R.layout.widget_net_image, this);
		photoView = findViewById(R.id.image);
		progressView = findViewById(R.id.progress);
		qrDecoder = new QrDecoder();
		saveButton = findViewById(R.id.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveImage();
			}
		});
		// Used only for the save-button hide timer; download results go through messageHander.
		handler = new Handler();
	}

	public void release() {

	}

	public void load2(String imagePath, String imageUrl) {
		// Passes a null photoItem, so no preview is set here and any earlier photoItem stays in
		// place.
		this.load(imagePath, imageUrl, null);
	}

	public PhotoItem photoItem;
	/**
	 * 二维码识别开始
	 */
	public ActionPopup popupMenu;
	public View saveButton;
	public Result qrResult;// 二维码信息
	public QrDecoder qrDecoder;
	public boolean hasQrCode; // 是否有二维码
	/**
	 * 二维码识别结束
	 */

	public void load(String imagePath, String imageUrl, PhotoItem photoItem) {
		this.imagePath = imagePath;
		this.imageUrl = imageUrl;
		// A null argument keeps the earlier photoItem instead of clearing it.
		if (photoItem != null) {
			this.photoItem = photoItem;
		}
		photoView.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				openMenu();
				return true;
			}
		});
		this.photoView.setOnPhotoTapListener(new PhotoViewCallbacks.OnPhotoTapCallback() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// A tap while the save button is visible closes the activity; otherwise the tap
				// shows the button.
				if (isSaveVisible()) {
					((Activity) getContext()).finish();
				} else {
					showSaveTemporarily();
				}
			}
		});
	}

	// Shows the local file when it exists; otherwise shows a preview and downloads the image
	public void ensureDownloaded() {
		// Does nothing if load was never called or skipped, because imagePath is then null.
		if (imagePath == null)
			return;
		File file = new File(imagePath);
		File tempFile = new File(imagePath + ".tmp");
		// A non-empty file, or a ".tmp" file beside it, counts as present, and message 1 then
		// loads imagePath directly.
		if ((file.exists() && file.length() > 0) || tempFile.exists()) {
			messageHander.sendEmptyMessage(1);
		} else {
			// The preview is shown first so something is on screen while the full image downloads.
			loadIntoView();
			if (imageUrl != null) {
				// The parent directories are created so the download can write to imagePath.
				File parentFile = file.getParentFile();
				if (!parentFile.exists())
					parentFile.mkdirs();
				new FileTransferHelper().startDownload(imageUrl, imagePath,
						new FileTransferHelper.DownloadListener2() {
							@Override
							public void onDownloadFinish(boolean success, String msg) {
								// The result goes through messageHander instead of touching views
								// in this callback.
								if (success)
									messageHander.sendEmptyMessage(1);
								else
									messageHander.sendEmptyMessage(2);
							}
						});
			}
		}
	}

	public class ImageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			try {
				// Message 1 loads imagePath with fitCenter and a 10% thumbnail. Success hides the
				// progress view and briefly shows the save button; failure hides the progress view
				// and shows an error toast. Message 2 reports a failed download.
				switch (msg.what) {
				case 1:
					if (photoView != null) {
						RequestOptions options = new RequestOptions().fitCenter();
						Glide.with(MyApplication.getApplicationInstance()).load(imagePath).apply(options)
								.listener(new RequestListener<Drawable>() {
									@Override
									public boolean onLoadFailed(@Nullable GlideException e, Object model,
																Target<Drawable> target, boolean isFirstResource) {
										hideProgress();
										((BaseActivity) getContext()).toastToMessage(
												R.string.im_imageshow_error);
										// Returning false lets Glide go on with its own handling
										// of the failure.
										return false;
									}

									@Override
									public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
																   DataSource dataSource, boolean isFirstResource) {
										hideProgress();
										showSaveTemporarily();
										return false;
									}
								}).thumbnail(0.1f).into(photoView);
					}
					break;
				case 2:
					hideProgress();
					((BaseActivity) getContext()).toastToMessage(R.string.im_imageshow_error);
					break;
				}
				super.handleMessage(msg);
			} catch (Throwable ex) {
				ex.printStackTrace();
			}
		}
	}

	public final void loadIntoView() {
		if (photoItem != null) {
			// The preview comes from photoItem.small: the local copy under friendCircleDir if it
			// exists, otherwise the remote copy at imageBaseUrl. An empty small value gives "" for
			// both.
			final String photoUrl = StringUtils2.isEmpty(photoItem.small) ? "" : AppConfig.imageBaseUrl + photoItem.small;
			final String photoPath = StringUtils2.isEmpty(photoItem.small) ? "" : StoragePaths.friendCircleDir + photoItem.small;
			RequestOptions options = new RequestOptions().fitCenter();
			if (!StringUtils2.isEmpty(photoPath) && new File(photoPath).exists()) {
				Glide.with(MyApplication.getApplicationInstance()).load(photoPath).apply(options).into(photoView);
			} else {
				Glide.with(MyApplication.getApplicationInstance()).load(photoUrl).apply(options).into(photoView);

			}
		}
	}

	public final void hideProgress() {
		try {
			progressView.setVisibility(GONE);
		} catch (Exception e) {
			Log.logException(e);
		}
	}

	/**
	 * 长按
	 */
	public final void openMenu() {
		// A new popup is built on each long press; each action sets popupMenu to null after it
		// runs.
		popupMenu = new ActionPopup((Activity) getContext());
		popupMenu.addAction(R.string.save_qrcode, new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageUtil.saveToAlbum((BaseActivity) getContext(), imagePath, ImageUtil.SAVE_DIR);
				popupMenu = null;
			}
		}, false);
		popupMenu.addAction(R.string.decode_pic_qrcode, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The decoder reads the image at imagePath; a non-null result is passed to
				// ScanResultHandler with AppConfig.scanSource.
				qrResult = qrDecoder.decode(imagePath);
				if (qrResult != null) {
					hasQrCode = true;
					Toast.makeText(getContext(), "当前图片含有二维码!", Toast.LENGTH_SHORT).show();
					new ScanResultHandler(((Activity) getContext())).handleScanResult(qrResult, true, AppConfig.scanSource);
				} else {
					hasQrCode = false;
					Toast.makeText(getContext(), "当前图片不含有二维码!", Toast.LENGTH_SHORT).show();
				}
				popupMenu = null;
			}
		}, false);
		// Anchored at the bottom centre of the activity's topLayout view, so the hosting layout
		// must contain that id.
		popupMenu.showAtLocation(((Activity) getContext()).findViewById(R.id.topLayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public final void saveImage() {
		ImageUtil.saveToAlbum((BaseActivity) getContext(), imagePath, ImageUtil.SAVE_DIR);
	}

	public final boolean isSaveVisible() {
		return saveButton.getVisibility() == View.VISIBLE;
	}

	public final void showSaveTemporarily() {
		saveButton.setVisibility(View.VISIBLE);
		// Cancelling the previous hide task makes repeated calls restart the 5000 ms timer instead
		// of hiding the button early.
		if (handler != null && hideTask != null)
			handler.removeCallbacks(hideTask);
		handler.postDelayed(hideTask = new Runnable() {
			@Override
			public void run() {
				saveButton.setVisibility(View.GONE);
			}
		}, 5000);
	}
}
