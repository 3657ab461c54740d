package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new YuvImage(frame, ImageFormat.NV21, width, height, null)
                    .compressToJpeg(new Rect(0, 0, width, height), 100, out);
            byte[] jpeg = out.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Matrix matrix = new Matrix();
            matrix.postRotate(info.orientation);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                matrix.postScale(-1, 1);
            }
            Bitmap photo = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return BitmapSaver.saveBitmap(context, StoragePaths.picDir, true, photo);
        } catch (Exception e) {
            Log.error(e);
            return null;
        }
    }
}
