// Stand-in for yasea's SrsCameraView (camera preview feeding the live encoder): a plain
// SurfaceView; without the camera/encoder engine it shows no preview and encodes nothing.
package net.midezo.yasea;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SrsCameraView extends SurfaceView {

    public boolean previewing;
    public boolean encoding;

    public SrsCameraView(Context context) {
        super(context);
    }

    public SrsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCamera() {
        previewing = true;
    }

    public void stopCamera() {
        previewing = false;
        encoding = false;
    }

    public void enableEncoding() {
        encoding = true;
    }
}
