package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片写入本地文件
 */
public class ImageLoader2 {

    private static final ImageLoader2 instance = new ImageLoader2();

    public static ImageLoader2 getInstance() {
        return instance;
    }

    /** 路径以 .png 结尾时存 PNG，否则存 JPEG；缺少的上级目录一并创建 */
    public void saveBitmap(String path, Bitmap bitmap) throws IOException {
        File file = new File(path);
        // A bare file name has no parent, so no directory is made.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 only affects JPEG; PNG ignores it.
            bitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            // The file is closed even when compress throws.
            out.close();
        }
    }
}
