// Stand-in for cjt2325's JCameraView (the app's copy, with watermark): no camera engine here, so it shows a plain preview area and a shutter that hands a picture of it to the media listener, and keeps the settings and listeners.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import unnamed.ConfirmCallback;
import unnamed.DoodlingListener;
import unnamed.ErrorListener;
import unnamed.MediaListener;
import unnamed.ProgressListener;

public class JCameraView extends FrameLayout {

    /** The watermark drawn over the picture: its location text. */
    public static class WaterMark {
        public String location;

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }
    }

    public final WaterMark k_2 = new WaterMark();
    public String saveVideoPath;
    public boolean needJumpDoodling;
    public int features;
    public String tip;
    public int mediaQuality;
    public int minRecordTime;
    public int duration;
    public boolean watermark;
    public boolean watermarkTime;
    public boolean watermarkLocation;
    public int waterMarkRes;
    public ProgressListener captureListener;
    public ConfirmCallback typeListener;
    public ErrorListener errorListener;
    public MediaListener mediaListener;
    public DoodlingListener doodlingListener;

    private static final int PREVIEW_COLOR = 0xFF303030;
    public final View preview;
    /** The shutter; it shows the tip as its word. */
    public final Button shutter;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new View(context);
        preview.setBackgroundColor(PREVIEW_COLOR);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        shutter = new Button(context);
        shutter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        addView(shutter, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    /** Takes a picture of the preview: to the doodling listener when asked, else to the media listener. */
    public void capture() {
        Bitmap picture = Bitmap.createBitmap(Math.max(1, preview.getWidth()), Math.max(1, preview.getHeight()),
                Bitmap.Config.ARGB_8888);
        picture.eraseColor(PREVIEW_COLOR);
        if (needJumpDoodling && doodlingListener != null) {
            doodlingListener.onNeedDoodling(picture);
        } else if (mediaListener != null) {
            mediaListener.onCaptureSuccess(picture);
        }
    }

    public void setSaveVideoPath(String path) {
        saveVideoPath = path;
    }

    public void setNeedJumpDoodling(boolean need) {
        needJumpDoodling = need;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        this.tip = tip;
        shutter.setText(tip);
    }

    public void setMediaQuality(int quality) {
        mediaQuality = quality;
    }

    public void setMinRecordTime(int millis) {
        minRecordTime = millis;
    }

    public void setDuration(int millis) {
        duration = millis;
    }

    /** Which watermarks to draw: the mark, the time and the location. */
    public void a(boolean watermark, boolean time, boolean location) {
        this.watermark = watermark;
        watermarkTime = time;
        watermarkLocation = location;
    }

    public void setWaterMark(int resId) {
        waterMarkRes = resId;
    }

    public void setCaptureLisenter(ProgressListener listener) {
        captureListener = listener;
    }

    public void setTypeLisenter(ConfirmCallback listener) {
        typeListener = listener;
    }

    public void setErrorLisenter(ErrorListener listener) {
        errorListener = listener;
    }

    public void setJCameraLisenter(MediaListener listener) {
        mediaListener = listener;
    }

    public void setNeedDoodlingInterFacelistener(DoodlingListener listener) {
        doodlingListener = listener;
    }

    /** Releases the camera (onDestroy). */
    public void d() {
    }

    /** Pauses the preview (onPause). */
    public void e() {
    }

    /** Resumes the preview (onResume). */
    public void f() {
    }
}
