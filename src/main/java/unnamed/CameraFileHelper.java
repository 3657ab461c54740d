package unnamed;

/**
 * 拍照与选图的文件路径 (即 PhotoHelper 的路径)
 */
public class CameraFileHelper extends PhotoHelper {
    /** 相机拍照写入的文件 */
    public static String getCameraPath() {
        return getCameraPhotoPath();
    }

    public static String getCameraImagePath() {
        return getCameraPhotoPath();
    }

    /** 选中图片在图片目录里的副本路径 */
    public static String getImagePath(String sourcePath) {
        return getSavePath(sourcePath);
    }
}
