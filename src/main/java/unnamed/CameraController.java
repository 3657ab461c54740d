package unnamed;

import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import java.util.List;

/**
 * 相机预览: 打开指定相机, 预览画到 TextureView/SurfaceView 上, 每一帧交给回调
 */
public class CameraController {
    public int cameraId;
    public int rotation;
    public boolean mirror;
    public Point previewViewSize;
    public View previewView;
    public CameraCallback callback;
    public Camera camera;

    public static class CameraControllerBuilder {
        private final CameraController controller = new CameraController();

        public CameraControllerBuilder setPreviewViewSize(Point size) {
            controller.previewViewSize = size;
            return this;
        }

        public CameraControllerBuilder setRotation(int rotation) {
            controller.rotation = rotation;
            return this;
        }

        public CameraControllerBuilder setCameraId(int cameraId) {
            controller.cameraId = cameraId;
            return this;
        }

        public CameraControllerBuilder setMirror(boolean mirror) {
            controller.mirror = mirror;
            return this;
        }

        public CameraControllerBuilder setPreviewView(View view) {
            controller.previewView = view;
            return this;
        }

        public CameraControllerBuilder setCameraCallback(CameraCallback callback) {
            controller.callback = callback;
            return this;
        }

        public CameraController build() {
            return controller;
        }
    }

    /** 打开相机, 选最接近预览区的预览尺寸, 设置显示方向 */
    public void init() {
        try {
            camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size best = null;
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            if (sizes != null && previewViewSize != null) {
                int target = Math.max(previewViewSize.x, previewViewSize.y);
                for (Camera.Size size : sizes) {
                    if (best == null || Math.abs(size.width - target) < Math.abs(best.width - target)) {
                        best = size;
                    }
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                camera.setParameters(parameters);
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            int degrees = rotation * 90;
            int angle = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ? (360 - (info.orientation + degrees) % 360) % 360
                    : (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(angle);
            if (callback != null) {
                callback.onCameraOpened(camera, cameraId, angle, mirror);
            }
        } catch (Exception e) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
            if (callback != null) {
                callback.onCameraError(e);
            }
        }
    }

    public void start() {
        if (camera == null) {
            return;
        }
        try {
            if (previewView instanceof TextureView && ((TextureView) previewView).getSurfaceTexture() != null) {
                camera.setPreviewTexture(((TextureView) previewView).getSurfaceTexture());
            } else if (previewView instanceof SurfaceView) {
                camera.setPreviewDisplay(((SurfaceView) previewView).getHolder());
            }
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    if (callback != null) {
                        callback.onPreview(data, c);
                    }
                }
            });
            camera.startPreview();
        } catch (Exception e) {
            if (callback != null) {
                callback.onCameraError(e);
            }
        }
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            if (callback != null) {
                callback.onCameraClosed();
            }
        }
    }
}
