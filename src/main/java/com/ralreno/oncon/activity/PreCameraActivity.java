/*
 * Shows a live camera preview and turns a tapped frame into a photo that opens in an image viewer.
 * A CameraController is built in onResume and again in change, and it feeds previewCallback.
 * onCameraOpened stores the preview size and camera id that onPreview later needs to save the raw
 * frame bytes. kacha only raises captureRequested, so the capture happens on the next preview
 * frame; a successful save opens ShowImgActivity for a result, and an OK result closes this screen
 * as well.
 */
package com.ralreno.oncon.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralreno.camera.camerautil.Codeview;
import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;

import unnamed.CameraCallback;
import unnamed.CameraController;
import unnamed.PhotoSaver;

public class PreCameraActivity extends BaseActivity
{
    public CameraController cameraController;
    public View previewView;
    /**
     * Holds a Camera.CameraInfo facing constant that is passed as the camera id; change flips it
     * between the back (0) and front (1) values.
     */
    public Integer cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    public Camera.Size previewSize;
    public Integer cameraId;
    public String photoPath;
    /**
     * Set by kacha and cleared after every preview frame, so one tap saves at most one frame.
     */
    public boolean captureRequested = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_camera);
        Codeview cv = (Codeview) findViewById(R.id.cv);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Immersive sticky mode exists only from API 19, so older releases keep the default system
        // bars.
        if (android.os.Build.VERSION.SDK_INT >= 19)
        {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            getWindow().setAttributes(params);
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        // previewView must be looked up here, before onResume hands it to the controller builder.
        initPreview();
    }

    @Override
    public void onDestroy()
    {
        if (cameraController != null)
        {
            // The camera is freed before the activity goes away, and the field is nulled so the
            // released controller is not used again.
            cameraController.release();
            cameraController = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 10010 is the request code used by openPhotoPreview, so only an OK result from that
        // viewer closes the camera screen; other results leave it open.
        if (resultCode == Activity.RESULT_OK && requestCode == 10010)
        {
            finish();
        }
    }

    public final void initPreview()
    {
        previewView = findViewById(R.id.preview);
    }

    public CameraCallback previewCallback = new CameraCallback()
    {
        @Override
        public void onCameraOpened(Camera camera, int cameraId, int cameraAngle, boolean cameraRotation)
        {
            // previewSize and cameraId are cached here because onPreview receives only the frame
            // and the camera, yet needs both to save the frame.
            previewSize = camera.getParameters().getPreviewSize();
            PreCameraActivity.this.cameraId = cameraId;
            Log.debug("相机id", cameraId + " ");

        }

        @Override
        public void onPreview(byte[] bytes, Camera camera)
        {
            if (captureRequested)
            {
                // A clone of the frame buffer is passed to PhotoSaver, not the array the camera
                // handed in. The width and height come from the preview size cached when the
                // camera opened.
                photoPath = PhotoSaver.getInstance().savePhoto(PreCameraActivity.this, bytes.clone(), cameraId, previewSize.width, previewSize.height);

                if (photoPath != null)
                {
                    openPhotoPreview();
                }
                else
                {
                    Toast.makeText(PreCameraActivity.this, "拍照失败", Toast.LENGTH_SHORT).show();
                }
            }
            // Reset on every frame, whether or not a save ran.
            captureRequested = false;
        }

        @Override
        public void onCameraClosed()
        {
        }

        @Override
        public void onCameraError(Exception exception)
        {
        }
    };

    /**
     * A new controller is built on every resume after the previous one is released; it is also
     * released in onDestroy or change.
     */
    @Override
    public void onResume()
    {
        if (cameraController != null)
        {
            cameraController.release();
        }
        CameraController.CameraControllerBuilder builder = new CameraController.CameraControllerBuilder();
        // The first controller gets a fixed 1080 by 1920 view size, while change uses the view's
        // measured size.
        builder.setPreviewViewSize(new Point(1080, 1920));
        builder.setRotation(getWindowManager().getDefaultDisplay().getRotation());
        // The null check falls back to the front camera if cameraFacing is null.
        builder.setCameraId(cameraFacing != null ? cameraFacing : Camera.CameraInfo.CAMERA_FACING_FRONT);
        builder.setMirror(false);
        builder.setPreviewView(previewView);
        builder.setCameraCallback(previewCallback);
        cameraController = builder.build();
        cameraController.init();
        cameraController.start();
        super.onResume();
    }

    public void kacha(View view)
    {
        captureRequested = true;
    }

    public void change(View view)
    {
        // With the default front value 1, (1 + 1) % 2 gives 0, the back camera; a second tap gives
        // (0 + 1) % 2 = 1, the front camera again.
        cameraFacing = (cameraFacing + 1) % 2;
        // The old camera is released before the new controller opens the other one.
        cameraController.release();
        CameraController.CameraControllerBuilder builder = new CameraController.CameraControllerBuilder();
        builder.setPreviewViewSize(new Point(previewView.getMeasuredWidth(), previewView.getMeasuredHeight()));
        builder.setRotation(getWindowManager().getDefaultDisplay().getRotation());
        builder.setCameraId(cameraFacing != null ? cameraFacing : Camera.CameraInfo.CAMERA_FACING_FRONT);
        builder.setMirror(false);
        builder.setPreviewView(previewView);
        builder.setCameraCallback(previewCallback);
        cameraController = builder.build();
        cameraController.init();
        cameraController.start();
    }

    public final void openPhotoPreview()
    {
        Intent intent = new Intent(PreCameraActivity.this, ShowImgActivity.class);
        Bundle b = new Bundle();
        b.putString("path", photoPath);
        intent.putExtra("bundle", b);

        startActivityForResult(intent, 10010);
        // From here the path travels only in the bundle under "path"; the field stays null until
        // the next capture assigns it.
        photoPath = null;
    }

}
