package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import java.io.File;

/**
 * 取图：拍照（存到固定的临时文件）或从相册选择，及取图后的保存路径
 */
public class PhotoHelper {

    /**
     * Always the same file, so each capture overwrites the one before.
     */
    public static String getCameraPhotoPath() {
        return StoragePaths.tempDir + "camera_photo.jpg";
    }

    /**
     * A new file in the picture folder named after the source file.
     */
    public static String getSavePath(String sourcePath) {
        // The folder is created first. The millisecond prefix keeps repeated saves of one file
        // apart, e.g. "<millis>_a.jpg" for a source ".../a.jpg".
        new File(StoragePaths.picDir).mkdirs();
        return StoragePaths.picDir + System.currentTimeMillis() + "_" + new File(sourcePath).getName();
    }

    public static void takePhoto(Activity activity, int requestCode) {
        File file = new File(getCameraPhotoPath());
        // The camera app writes into this file through the granted URI, so the folder must exist.
        // The caller reads the file on the result.
        file.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, DeviceUtils.getUriForFile(activity, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void pickFromGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }
}
