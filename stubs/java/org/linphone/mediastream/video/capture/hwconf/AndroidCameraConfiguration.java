// Stand-in for linphone mediastreamer's AndroidCameraConfiguration: lists the device cameras through android.hardware.Camera.
package org.linphone.mediastream.video.capture.hwconf;

import android.hardware.Camera;

public class AndroidCameraConfiguration {

    public static class AndroidCamera {
        public int id;
        public boolean frontFacing;

        public AndroidCamera(int id, boolean frontFacing) {
            this.id = id;
            this.frontFacing = frontFacing;
        }
    }

    public static AndroidCamera[] retrieveCameras() {
        AndroidCamera[] cameras = new AndroidCamera[Camera.getNumberOfCameras()];
        for (int i = 0; i < cameras.length; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            cameras[i] = new AndroidCamera(i, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        return cameras;
    }
}
