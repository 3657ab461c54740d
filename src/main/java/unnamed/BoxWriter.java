package unnamed;

import com.coremedia.iso.IsoTypeWriter;

import java.nio.ByteBuffer;

/**
 * 按 ISO box 格式写无符号整数 (交给 isoparser 的 IsoTypeWriter)
 */
public class BoxWriter {
    public static void writeUInt8(ByteBuffer buffer, int value) {
        IsoTypeWriter.writeUInt8(buffer, value);
    }

    public static void writeUInt24(ByteBuffer buffer, int value) {
        IsoTypeWriter.writeUInt24(buffer, value);
    }

    public static void writeUInt32(ByteBuffer buffer, long value) {
        IsoTypeWriter.writeUInt32(buffer, value);
    }

    public static void writeUInt64(ByteBuffer buffer, long value) {
        IsoTypeWriter.writeUInt64(buffer, value);
    }

    /** 32 位计数或条目 */
    public static void write(ByteBuffer buffer, long value) {
        writeUInt32(buffer, value);
    }

    /** full box 的版本 (1 字节) */
    public static void writeInt(ByteBuffer buffer, int version) {
        writeUInt8(buffer, version);
    }

    /** full box 的标志 (3 字节) */
    public static void writeShort(ByteBuffer buffer, int flags) {
        writeUInt24(buffer, flags);
    }
}
