/*
 * Reads an unsigned integer of 1, 2, 3, 4 or 8 bytes from a ByteBuffer by handing off to the
 * matching fixed-width reader in ByteReader, and returns it widened to a long.
 */
package unnamed;

import java.nio.ByteBuffer;

public final class BufferReader {
    // 按字节数读取无符号整数
    public static long readUnsigned(ByteBuffer byteBuffer, int n) {
        switch (n) {
            case 1:
                return ByteReader.readUInt8(byteBuffer);
            case 2:
                return ByteReader.readUInt16(byteBuffer);
            case 3:
                return ByteReader.readUInt24(byteBuffer);
            case 4:
                return ByteReader.readUInt32(byteBuffer);
            case 8:
                return ByteReader.readUInt64(byteBuffer);
        }
        // Any other width, such as 0, 5, 6 or 7, reaches this throw.
        throw new RuntimeException("I don't know how to read " + n + " bytes");
    }
}
