package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * 可读出字节的来源（如文件）；读完返回 -1
 */
public interface Source extends Closeable {
    /**
     * Reads at most byteCount bytes into buffer from offset.
     */
    int read(byte[] buffer, int offset, int byteCount) throws IOException;
}
