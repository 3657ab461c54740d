/*
 * Exposes the internal buffer and valid byte count of a ByteArrayOutputStream without copying.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class ExposedBufferStream extends ByteArrayOutputStream {

    public ExposedBufferStream(int size) {
        super(size);
    }

    public int getCount() {
        return count;
    }

    public byte[] getBuffer() {
        return buf;
    }

}
