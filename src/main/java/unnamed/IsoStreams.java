package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * AMF 数据流中的 4 字节大端整数
 */
public class IsoStreams {

    /**
     * Writes four bytes, high byte first. The wrapper adds no buffer, so nothing is held back.
     */
    public static void writeInt(OutputStream os, int value) throws IOException {
        new DataOutputStream(os).writeInt(value);
    }

    /**
     * Throws EOFException when fewer than four bytes remain.
     */
    public static int readInt(InputStream in) throws IOException {
        return new DataInputStream(in).readInt();
    }
}
