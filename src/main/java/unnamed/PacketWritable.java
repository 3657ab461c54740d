package unnamed;

import java.nio.ByteBuffer;

/**
 * A packet that writes its body into a buffer.
 */
public interface PacketWritable {

    /**
     * Writes the body into the caller's buffer.
     */
    void writeTo(ByteBuffer buffer);
}
