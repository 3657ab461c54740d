// Stand-in for yasea's SrsCameraView (camera preview feeding the live encoder): a GLSurfaceView
// that only clears to black; without the camera/encoder engine it shows no preview and encodes nothing.
package net.midezo.yasea;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SrsCameraView extends GLSurfaceView implements GLSurfaceView.Renderer {

    public boolean previewing;
    public boolean encoding;

    public SrsCameraView(Context context) {
        this(context, null);
    }

    public SrsCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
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
