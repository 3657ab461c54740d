package com.ralreno.oncon.barcode.core;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫码用的相机：打开后置相机预览，按请求把一帧预览数据交给解码线程。
 */
public class CameraManager {
    public Camera camera;
    public Camera.Size previewSize;

    public void open(SurfaceHolder holder, boolean portrait) throws IOException {
        // Camera.open() with no id opens the first back-facing camera.
        camera = Camera.open();
        camera.setPreviewDisplay(holder);
        if (portrait) {
            // This rotates only the on-screen preview. Frame data keeps sensor orientation, so the
            // width and height sent are unrotated.
            camera.setDisplayOrientation(90);
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(params);
        }
        // Read after the parameters are applied. Every frame message takes its width and height
        // from here.
        previewSize = camera.getParameters().getPreviewSize();
        camera.startPreview();
    }

    /** 下一帧预览数据以 what 消息发给 handler，arg1/arg2 为宽高 */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null) {
            return;
        }
        // One-shot callback, so each request yields one frame and the decoder must ask again for
        // the next.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                handler.obtainMessage(what, previewSize.width, previewSize.height, data).sendToTarget();
            }
        });
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // Uses the whole frame with no crop and no mirroring. data must hold at least width*height
        // bytes.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }

    public void close() {
        if (camera != null) {
            // The callback is cleared before stopping, so no pending frame is posted after
            // release.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
