/*
 * Takes one screenshot through MediaProjection. The constructor turns the capture-request Intent
 * into a projection and a screen-sized ImageReader. startCapture mirrors the screen into that
 * reader, grabs the latest frame after 300 ms and hands it to ScreenshotTask. The task crops off
 * the status, title, navigation and tab bars and saves a PNG to filePath; on the main thread it
 * then frees the bitmap, virtual display and projection and calls finishListener. Below Lollipop
 * nothing is captured and finishListener is never called.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.ralreno.oncon.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.nio.ByteBuffer;

public class ScreenCapture {
    public FinishListener finishListener;
    public String filePath = "";
    public boolean hasTitleBar = true;
    public boolean hasTabBar = true;
    public MediaProjection mediaProjection;
    public VirtualDisplay virtualDisplay;
    public ImageReader imageReader;
    public Context context;
    /**
     * Soft reference used by getProjectionManager and for the default file path; the crop code
     * uses the strong context field instead.
     */
    public final SoftReference<Context> contextRef;
    public interface FinishListener {
        void onFinish();
    }

    public ScreenCapture(Context context,Intent data) {
        this.context = context;
        this.contextRef = new SoftReference<Context>(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            MediaProjectionManager mediaProjectionManager = getProjectionManager();
            mediaProjection = mediaProjectionManager.getMediaProjection(Activity.RESULT_OK,data);
            // Sized to the full display from system resources; the last argument lets the reader
            // hold one image at a time.
            imageReader = ImageReader.newInstance(getScreenWidth(), getScreenHeight(), 1, 1);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public final MediaProjectionManager getProjectionManager() {
        return (MediaProjectionManager) getReferencedContext().
                getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }


    public final int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public final int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void createVirtualDisplay() {
        // Mirrors the display at the same size and density into the reader's surface, so frames
        // land in imageReader.
        virtualDisplay = mediaProjection.createVirtualDisplay("screen-mirror",
                getScreenWidth(), getScreenHeight(), Resources.getSystem().getDisplayMetrics().densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
    }

    public void startCaptureTo(FinishListener finishListener, String filePath) {
        this.filePath = filePath;
        startCapture(finishListener);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void startCapture(final FinishListener finishListener) {
        this.finishListener = finishListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createVirtualDisplay();
            // The 300 ms delay gives the virtual display time to produce a frame; if none is
            // ready, acquireLatestImage returns null and doInBackground returns null. new
            // Handler() binds to the calling thread's Looper, so this must be called from a thread
            // that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Image image = imageReader.acquireLatestImage();
                    ScreenshotTask screenshotTask = new ScreenshotTask();
                    screenshotTask.execute(image);
                }
            }, 300);
        }
    }

    public final Context getReferencedContext() {
        return contextRef.get();
    }

    public class ScreenshotTask extends AsyncTask<Image, Void, Bitmap> {

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public Bitmap doInBackground(Image... params) {
            if (null == params || params.length < 1 || null == params[0]) {

                return null;
            }

            Image image = params[0];

            int width = image.getWidth();
            int height = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            //每个像素的间距
            int pixelStride = planes[0].getPixelStride();
            //总的间距
            int rowStride = planes[0].getRowStride();
            // Rows can be wider than the image; e.g. width 1080, pixelStride 4 and rowStride 4352
            // give rowPadding 32, so the bitmap is 1088 pixels wide to match the buffer layout
            // before cropping.
            int rowPadding = rowStride - pixelStride * width;
            Bitmap bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);
            bitmap.copyPixelsFromBuffer(buffer);
            // context must be an Activity here, or the cast throws ClassCastException.
            int statusBarHeight = DeviceUtils.getStatusBarHeight((Activity) context);
            int titleHeight =0;
            if(hasTitleBar){
                titleHeight = context.getResources().getDimensionPixelSize(R.dimen.dp50);
            }
            statusBarHeight = statusBarHeight + titleHeight;
            int cropHeight;
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                // E.g. height 2340 minus status 80, title 150 and navigation 130 leaves 1980 rows,
                // and a tab bar of 165 brings that to 1815.
                cropHeight = height - statusBarHeight - DeviceUtils.getNavigationBarHeight((Activity) context);
            }else{
                cropHeight = height - statusBarHeight;
            }

            if(hasTabBar){
                cropHeight = cropHeight - context.getResources().getDimensionPixelSize(R.dimen.main_tab_host_height);
            }
            // Crops from just below the status and title bars at the original width, which drops
            // the padding columns.
            bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, cropHeight);
            //以下代码将图片截取并保存
            image.close();
            File fileImage = null;
            if (null != bitmap) {
                try {
                    if(TextUtils.isEmpty(filePath)){
                        // The default name uses SystemClock.currentThreadTimeMillis, which is the
                        // thread's CPU time, not wall-clock time.
                        filePath = getReferencedContext().getExternalFilesDir("screenshot").getAbsoluteFile() +
                                "/" + SystemClock.currentThreadTimeMillis() + ".png";
                    }
                    fileImage = new File(filePath);
                    if (!fileImage.exists()) {
                        fileImage.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(fileImage);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    fileImage = null;
                    e.printStackTrace();
                } catch (IOException e) {
                    fileImage = null;
                    e.printStackTrace();
                }
            }

            // A failed write returns null even though a bitmap was made.
            if (null != fileImage) {
                return bitmap;
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.KITKAT)
        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if(bitmap != null && !bitmap.isRecycled()) {
                // The bitmap is recycled here, so the listener receives no image; the file at
                // filePath is the only output.
                bitmap.recycle();
            }
            if (virtualDisplay != null) {
                virtualDisplay.release();
                virtualDisplay = null;
            }

            if (mediaProjection != null&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection.stop();
            }

            // Called whether or not the file was written.
            if(finishListener != null){
                finishListener.onFinish();
            }
        }
    }
}
