package unnamed;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 文件的创建与关闭
 */
public class FileUtils {

    /** 文件不存在时连同上级目录一起创建 */
    public static void createIfAbsent(File file) throws IOException {
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            file.createNewFile();
        }
    }

    public static void close(Closeable closeable) {
        Util2.closeQuietly(closeable);
    }
}
