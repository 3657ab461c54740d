// Stand-in for cjt2325's JCameraView (the app's copy, with watermark): no camera engine here, so it shows an empty view and keeps the settings and listeners.
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.util.AttributeSet;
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

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
