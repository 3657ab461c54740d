/*
 * Writes ints and shorts big-endian into a byte array at an offset. For example, writeInt with
 * 0x01020304 stores 01 02 03 04, and the caller must leave 4 or 2 bytes of room.
 */
package unnamed;

public class ByteWriter {
    public static void writeInt(byte[] buffer, int offset, int v) {
        buffer[offset] = (byte) ((v >> 24) & 0xFF);
        buffer[offset + 1] = (byte) ((v >> 16) & 0xFF);
        buffer[offset + 2] = (byte) ((v >> 8) & 0xFF);
        buffer[offset + 3] = (byte) (v & 0xFF);
    }

    public static void writeShort(byte[] buffer, int offset, int v) {
        buffer[offset] = (byte) ((v >> 8) & 0xFF);
        buffer[offset + 1] = (byte) (v & 0xFF);
    }
}
