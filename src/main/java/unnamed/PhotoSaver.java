package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;

import com.ralreno.core.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * 把相机预览帧（NV21）存成照片：按相机方向转正，前置镜头左右翻转，保存到图片目录
 */
public class PhotoSaver {

    public static PhotoSaver instance;

    /**
     * Created lazily once; synchronized so that concurrent callers share one instance.
     */
    public static synchronized PhotoSaver getInstance() {
        if (instance == null) {
            instance = new PhotoSaver();
        }
        return instance;
    }

    /**
     * The saved file's path, or null when saving failed.
     */
    public String savePhoto(Context context, byte[] frame, int cameraId, int width, int height) {
        // Any exception is logged and gives null instead of propagating.
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // compressToJpeg 返回 false 时由帧直接算出图
            Bitmap bitmap = new YuvImage(frame, ImageFormat.NV21, width, height, null)
                    .compressToJpeg(new Rect(0, 0, width, height), 100, out)
                    ? BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size()) : fromNv21(frame, width, height);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Matrix matrix = new Matrix();
            // Rotate by the sensor's mounting angle to make the frame upright. For the front
            // camera the left-right flip is applied after the rotation, because postScale follows
            // postRotate.
            matrix.postRotate(info.orientation);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                matrix.postScale(-1, 1);
            }
            // The matrix swaps the size at 90 or 270 degrees, e.g. 640x480 becomes 480x640.
            Bitmap photo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return BitmapSaver.saveBitmap(context, StoragePaths.picDir, true, photo);
        } catch (Exception e) {
            Log.error(e);
            return null;
        }
    }

    /** NV21 帧转成 ARGB 图 */
    public static Bitmap fromNv21(byte[] frame, int width, int height) {
        // NV21 holds width*height luma bytes, then one V,U byte pair per 2x2 pixel block. For
        // width 4, pixel (3,1) reads its pair at 16 + 0*4 + 2 = 18.
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = frame[y * width + x] & 0xFF;
                int uv = width * height + (y / 2) * width + (x & ~1);
                // V comes first in each pair and U second; both are centred on 128.
                int v = (frame[uv] & 0xFF) - 128, u = (frame[uv + 1] & 0xFF) - 128;
                // Full-range BT.601 conversion from YUV to RGB.
                argb[y * width + x] = Color.rgb(clamp(luma + 1.402f * v), clamp(luma - 0.344f * u - 0.714f * v),
                        clamp(luma + 1.772f * u));
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(float value) {
        // Truncates toward zero, then limits the result to 0..255; e.g. 300.7 gives 255 and -3.2
        // gives 0.
        return Math.max(0, Math.min(255, (int) value));
    }
}
