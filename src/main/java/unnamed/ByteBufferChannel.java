/*
 * Wraps a ByteBuffer as a ByteChannel: reads take bytes from it, writes put bytes into it, and
 * close does nothing.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

public class ByteBufferChannel implements ByteChannel {
    public ByteBuffer buffer;

    public ByteBufferChannel(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int read(ByteBuffer dst) throws IOException {
        byte[] chunk = dst.array();
        int need = dst.remaining();
        // Reads all or nothing: if fewer than dst.remaining() bytes are left, it throws
        // EOFException; otherwise exactly that many bytes are copied into dst's backing array at
        // its position.
        if (buffer.remaining() < need) {
            throw new EOFException("Reading beyond end of stream");
        }

        buffer.get(chunk, dst.arrayOffset() + dst.position(), need);

        return need;
    }

    @Override
    public int write(ByteBuffer src) throws IOException {
        int toWrite = src.remaining();
        buffer.put(src);
        return toWrite;
    }

    @Override
    public void close() throws IOException {
        // ignore
    }

    @Override
    public boolean isOpen() {
        return true;
    }
}
