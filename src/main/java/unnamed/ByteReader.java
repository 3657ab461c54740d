package unnamed;

import com.coremedia.iso.IsoTypeReader;

import java.nio.ByteBuffer;

/**
 * 按 ISO box 格式读大端无符号整数 (交给 isoparser 的 IsoTypeReader)
 */
public class ByteReader {
    public static int readUInt8(ByteBuffer buffer) {
        return IsoTypeReader.readUInt8(buffer);
    }

    public static int readUInt16(ByteBuffer buffer) {
        return IsoTypeReader.readUInt16(buffer);
    }

    public static int readUInt24(ByteBuffer buffer) {
        return IsoTypeReader.readUInt24(buffer);
    }

    public static long readUInt32(ByteBuffer buffer) {
        return IsoTypeReader.readUInt32(buffer);
    }

    public static long readUInt64(ByteBuffer buffer) {
        return IsoTypeReader.readUInt64(buffer);
    }
}
