package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 到目录；跳出目标目录的项不解
 */
public class ZipExtractor {

    public static boolean unzip(String fileName, String destDir) throws IOException {
        // Canonical paths resolve ".." and links, so the prefix check below compares real
        // locations.
        File dest = new File(destDir).getCanonicalFile();
        byte[] buffer = new byte[8192];
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(fileName))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File out = new File(dest, entry.getName()).getCanonicalFile();
                // The trailing separator stops "/dest-other" from matching "/dest". The first
                // entry outside ends extraction with false, and files already written stay.
                if (!out.getPath().startsWith(dest.getPath() + File.separator)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // An entry can come without its directory entries, so parent directories are
                // created first.
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        return true;
    }
}
