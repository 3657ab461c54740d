/*
 * Shows one image fitted and centred on the screen, from a local file or after downloading it.
 * onCreate takes the path and file id from the extras, decodes a subsampled bitmap when the file
 * exists and is non-empty, and otherwise downloads the file over HTTP through Fastdfs; the
 * download callback posts what 1 or 2 to the handler, which decodes the file or shows an error.
 * showImage sizes the view and hides the progress layout. The single bitmap field is recycled
 * whenever it is replaced and in onDestroy.
 */
package com.ralreno.oncon.app.im.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.util.fastdfs.Fastdfs;
import com.ralreno.oncon.api.core.util.fastdfs.FastdfsFactory;
import com.ralreno.oncon.widget.photoview.PhotoView;

import java.io.File;

import unnamed.AppConfig;
import unnamed.DeviceUtils;
import unnamed.ImageUtil;

public class ImageShowActivity extends BaseActivity implements View.OnClickListener {

    public PhotoView photoView;

    public ViewGroup progressLayout;
    public Button backButton;
    public Button saveButton;
    public Button shareButton;

    public String fileId;
    public String filePath;
    /**
     * The only decoded bitmap; it is recycled before each replacement and in onDestroy.
     */
    public Bitmap bitmap = null;
    /**
     * Screen size in pixels, taken first in onCreate and used by showImage for fitting.
     */
    public int screenWidth;
    public int screenHeight;
    
    /**
     * Created with the activity on the main thread, so the download callback's messages are
     * handled there whatever thread reports them.
     */
    public ImageShowHandler handler = new ImageShowHandler();

    public class ImageShowHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Case 1 means the download succeeded. The old bitmap is released before the file is
            // decoded with the same sampling as in onCreate.
            case 1:
                if (photoView != null) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        System.gc();
                    }
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(filePath, opts);
                    opts.inSampleSize = ImageUtil.computeSampleSize(opts, -1, 1966080);
                    opts.inJustDecodeBounds = false;
                    bitmap = BitmapFactory.decodeFile(filePath, opts);
                    photoView.setImageBitmap(bitmap);
                    showImage();
                    photoView.invalidate();
                }
                break;
            // Download failed: only a toast is shown, and the progress layout stays visible.
            case 2:
                toastToMessage(R.string.im_imageshow_error);
                break;
            }
            super.handleMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imageshow_back) {
            finish();
        } else if (id == R.id.imageshow_save) {
            if (filePath != null) {
                ImageUtil.saveImage(this, filePath, ImageUtil.SAVE_PATH);
            }
        } else if (id == R.id.imageshow_share) {
            // Sharing needs the file on disk; it goes through an ACTION_SEND chooser with a URI
            // from DeviceUtils.getUriForFile, and any failure is logged and reported as not
            // supported.
            File file = new File(filePath);
            if (file.exists()) {
                try {
                    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.im_imageshow_share_pic));
                    shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, getString(R.string.im_imageshow_share));
                    shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, DeviceUtils.getUriForFile(ImageShowActivity.this,file));
                    shareIntent.setType("image/*");
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(shareIntent, getTitle()));
                } catch (Exception e) {
                    Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
                    toastToMessage(R.string.im_imageshow_not_surpport);
                }
            } else {
                toastToMessage(R.string.im_imageshow_pic_not_exist);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The screen is fixed to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Bundle bundle = getIntent().getExtras();

        // The "fileid" extra is used for downloading and "filepath" as the local file; getExtras
        // must not return null.
        fileId = bundle.getString("fileid");
        filePath = bundle.getString("filepath");

        setContentView(R.layout.imageshow);

        progressLayout = (ViewGroup) findViewById(R.id.imageshow__progressbar_layout);
        photoView = (PhotoView) findViewById(R.id.imageshow_image);
        backButton = (Button) findViewById(R.id.imageshow_back);
        saveButton = (Button) findViewById(R.id.imageshow_save);
        shareButton = (Button) findViewById(R.id.imageshow_share);

        // Buttons are bound before the image loads, so back works during a download.
        bindButtons();

        // A missing path is derived from the file id in the temp directory. If both are null, this
        // produces ".../null", which neither exists nor downloads; an id leading out of the temp
        // directory is not downloaded either.
        if (filePath == null || filePath.equals("")) {
            filePath = SIXmppMessage.FILE_TEMP_DIC+ fileId;
            fileId = SIXmppMessage.inTempDir(filePath) ? fileId : null;
        }
        
        File file = new File(filePath);
        // A zero-length file counts as missing, so a leftover empty file is downloaded again when
        // a file id is known.
        if (file.exists() && file.length() > 0) {
            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
                System.gc();
            }

            // The first pass only fills outWidth and outHeight; computeSampleSize turns them, with
            // -1 and 1966080, into inSampleSize, and the second pass decodes at that sampling.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, opts);
            
            opts.inSampleSize = ImageUtil.computeSampleSize(opts, -1, 1966080);
            opts.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(filePath, opts);
            
            photoView.setImageBitmap(bitmap);
            showImage();

        } else if (fileId != null) {
            // The parent directory is created so the download can write to filePath.
            File dir = file.getParentFile();
            if( !dir.exists()) dir.mkdirs();
            
            // Success posts 1 to decode and show the file, failure posts 2 for the error toast.
            FastdfsFactory.create(this,FastdfsFactory.NetworkType.HTTP)
                    .download(fileId, filePath,  new Fastdfs.OnDownloadFinishLisener() {
                @Override
                public void onDownloadFinish(boolean statusCode) {
                    if (statusCode) {
                        handler.sendEmptyMessage(1);
                    } else {
                        handler.sendEmptyMessage(2);
                    }
                }
            });
        } 
    }

    @Override
    public void onDestroy() {
        // Frees the bitmap's pixels and drops the reference.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            System.gc();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void bindButtons() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Images larger than the screen in either dimension shrink by the larger ratio, keeping their
     * aspect; smaller ones keep their size. Both are centred. On a 1080x1920 screen a 2160x1920
     * bitmap gets ratios 2.0 and 1.0 and is drawn 1080x960 at x 0, y 480; a 540x960 one stays that
     * size at x 270, y 480.
     */
    public final void showImage() {
        try {
            photoView.setVisibility(android.view.View.VISIBLE);
            int imgw = bitmap.getWidth(), imgh = bitmap.getHeight();
            int x = 0, y = 0;
            if (imgw > screenWidth || imgh > screenHeight) {
                float widthscale = Float.valueOf(imgw) / Float.valueOf(screenWidth);
                float heightscale = Float.valueOf(imgh) / Float.valueOf(screenHeight);
                float max_scale = widthscale >= heightscale ? widthscale : heightscale;
                if (max_scale <= 0) {
                    max_scale = 1;
                }
                imgw = (int) (imgw / max_scale);
                imgh = (int) (imgh / max_scale);
                x = (screenWidth - imgw) / 2;
                y = (screenHeight - imgh) / 2;
            } else {
                x = (screenWidth - imgw) / 2;
                y = (screenHeight - imgh) / 2;
            }
            // Absolute layout params place the view at the computed origin; exceptions, such as a
            // null bitmap after a failed decode, are logged and the progress layout stays visible.
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(imgw, imgh, x, y);
            photoView.setLayoutParams(params);
            progressLayout.setVisibility(android.view.View.GONE);
        } catch (Exception e) {
            Log.error(AppConfig.LOG_TAG,e.getMessage(),e);
        }
    }

}
