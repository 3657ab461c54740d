package unnamed;

/**
 * 拍照与选图的文件路径，即 CameraFileHelper
 */
public class FileHelper extends CameraFileHelper {
}
