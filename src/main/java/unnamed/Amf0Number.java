package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * AMF0 数字: 标记字节 + 8 字节大端双精度
 */
public class Amf0Number implements StreamContent {
    public double value;

    public Amf0Number() {
    }

    public Amf0Number(double value) {
        this.value = value;
    }

    /**
     * Reads no marker, unlike writeNumber, which writes one. The caller must consume the marker
     * first.
     */
    public static double readNumber(InputStream in) throws IOException {
        return new DataInputStream(in).readDouble();
    }

    public static void writeNumber(OutputStream out, double value) throws IOException {
        out.write(BoxType.NUMBER.getMarker());
        new DataOutputStream(out).writeDouble(value);
    }

    @Override
    public int getSize() {
        // 1 marker byte plus 8 bytes of double.
        return 9;
    }

    /** 标记字节已由调用方读走 */
    @Override
    public void readFrom(InputStream in) throws IOException {
        value = readNumber(in);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        writeNumber(out, value);
    }
}
