/*
 * Forwards one camera preview frame to a handler that asked for it. requestPreviewFrame stores the
 * handler and message code. The next onPreviewFrame sends the raw frame bytes, with the preview
 * width and height as the two int arguments. It then clears the handler, so later frames are only
 * logged until another request comes in.
 */
package unnamed;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.ralreno.core.util.Log;

public final class CameraPreviewCallback implements Camera.PreviewCallback {

    public final CameraConfig cameraConfig;
    public Handler            handler;
    public int                messageWhat;

    public CameraPreviewCallback(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
    }

    public void requestPreviewFrame(Handler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point previewResolution = cameraConfig.getPreviewResolution();
        // Copied to a local so that the null check and the send use the same reference, even if
        // the field changes between them.
        Handler thePreviewHandler = handler;
        if (previewResolution != null && thePreviewHandler != null) {
            Message msg = thePreviewHandler.obtainMessage(messageWhat, previewResolution.x, previewResolution.y, data);
            msg.sendToTarget();
            handler = null;
        }
        else {
            Log.log(AppConfig.TAG_CAMERA, "Got preview callback, but no handler or resolution available");
        }
    }

}
