package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件的字节来源
 */
public final class Okio {

    /**
     * The file opens now, so a missing file throws here; the caller must close the Source.
     */
    public static Source source(File file) throws FileNotFoundException {
        final InputStream in = new FileInputStream(file);
        return new Source() {
            @Override
            public int read(byte[] buffer, int offset, int byteCount) throws IOException {
                // Returns -1 at end of file, like InputStream.read.
                return in.read(buffer, offset, byteCount);
            }

            @Override
            public void close() throws IOException {
                in.close();
            }
        };
    }
}
