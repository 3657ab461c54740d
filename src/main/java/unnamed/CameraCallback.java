package unnamed;

import android.hardware.Camera;

/**
 * 相机打开、预览帧、关闭和出错的回调
 */
public interface CameraCallback {
    void onCameraOpened(Camera camera, int cameraId, int cameraAngle, boolean cameraRotation);

    void onPreview(byte[] bytes, Camera camera);

    void onCameraClosed();

    void onCameraError(Exception exception);
}
