/*
 * Reads the largest texture size the GPU reports by briefly setting up an offscreen EGL context.
 * Each path initializes the default display, picks one RGB pbuffer config and creates a 64x64
 * pbuffer surface and a context. It makes them current, reads GL_MAX_TEXTURE_SIZE, then unbinds,
 * destroys both and terminates the display. queryMaxTextureSize uses the EGL14 path from API 17
 * and the EGL10 path below it, and turns any exception into 0. A result of 0 means no size was
 * read.
 */
package unnamed;

import android.annotation.TargetApi;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class GlCapabilities {

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static int queryMaxTextureSizeEgl10() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        // eglInitialize writes the major and minor EGL version into the two slots.
        egl.eglInitialize(display, version);

        int[] attribs = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };

        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is requested; numConfigs reports how many were found, and 0 means none
        // fits these attributes.
        egl.eglChooseConfig(display, attribs, configs, 1, numConfigs);

        if (numConfigs[0] == 0) {
            return 0;
        }

        EGLConfig config = configs[0];

        int[] context_attribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL14.EGL_NONE};
        int[] surface_attribs = {EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE};

        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, surface_attribs);
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, context_attribs);

        // The context must be current on this thread for glGetIntegerv to query it.
        egl.eglMakeCurrent(display, surface, surface, context);

        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // Releases the current binding first, then the surface and context, then the display
        // connection.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        return maxSize[0];
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static int queryMaxTextureSizeEgl14() {
        android.opengl.EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        // The major version goes to slot 0 and the minor to slot 1 of the same array.
        EGL14.eglInitialize(display, version, 0, version, 1);

        int[] attribs = {
                EGL14.EGL_COLOR_BUFFER_TYPE, EGL14.EGL_RGB_BUFFER,
                EGL14.EGL_LEVEL, 0,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_NONE
        };

        android.opengl.EGLConfig[] configs = new android.opengl.EGLConfig[1];
        int[] numConfigs = new int[1];
        EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, numConfigs, 0);

        if (numConfigs[0] == 0) {
            return 0;
        }

        android.opengl.EGLConfig config = configs[0];

        int[] context_attribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        int[] surface_attribs = {EGL14.EGL_WIDTH, 64, EGL14.EGL_HEIGHT, 64, EGL14.EGL_NONE};

        android.opengl.EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config, surface_attribs, 0);
        android.opengl.EGLContext context = EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT, context_attribs, 0);

        EGL14.eglMakeCurrent(display, surface, surface, context);

        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        EGL14.eglTerminate(display);

        return maxSize[0];
    }

    /**
     * Example: on an API 17 device only queryMaxTextureSizeEgl14 runs; if it throws, the result is
     * 0 and the EGL10 path is not tried.
     */
    public static int queryMaxTextureSize() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return queryMaxTextureSizeEgl14();
            }
            return queryMaxTextureSizeEgl10();
        } catch (Exception e) {
            return 0;
        }
    }
}
