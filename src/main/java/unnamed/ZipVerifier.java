package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 校验压缩包完整：每一项都能读完且校验和相符
 */
public class ZipVerifier {
    private final File file;

    public ZipVerifier(String fileName) {
        file = new File(fileName);
    }

    public File getFile() {
        return file;
    }

    public boolean verify() {
        byte[] buffer = new byte[8192];
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; entries++) {
                while (in.read(buffer) > 0) {
                    // 读到底时 ZipInputStream 核对 CRC，不符则抛出 ZipException
                }
            }
        } catch (IOException e) {
            // A missing file, bad header or CRC mismatch all give false.
            return false;
        }
        // An archive with no entries counts as invalid.
        return entries > 0;
    }
}
