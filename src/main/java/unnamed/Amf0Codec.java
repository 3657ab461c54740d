package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * AMF0 字符串: [标记字节] + 2 字节长度 + UTF-8; 对象的键不带标记字节
 */
public class Amf0Codec implements StreamContent {
    public String value;
    public boolean key;

    public Amf0Codec() {
    }

    public Amf0Codec(String value) {
        this(value, false);
    }

    public Amf0Codec(String value, boolean key) {
        this.value = value;
        this.key = key;
    }

    /**
     * Counts UTF-8 bytes, not chars. For example, "abc" is 1+2+3=6 as a value and 5 as a key, and
     * "é" adds 2.
     */
    public static int sizeOf(String s, boolean key) {
        return (key ? 0 : 1) + 2 + s.getBytes(StandardCharsets.UTF_8).length;
    }

    public static void writeString(OutputStream out, String s, boolean key) throws IOException {
        if (!key) {
            out.write(BoxType.STRING.getMarker());
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // The length must fit in an unsigned short (at most 65535 bytes), since writeShort keeps
        // only the low 16 bits.
        new DataOutputStream(out).writeShort(bytes.length);
        out.write(bytes);
    }

    /** key 为 false 时先读掉标记字节 */
    public static String readString(InputStream in, boolean key) throws IOException {
        if (!key) {
            // The marker byte is discarded without checking its value.
            in.read();
        }
        DataInputStream data = new DataInputStream(in);
        byte[] bytes = new byte[data.readUnsignedShort()];
        data.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public int getSize() {
        return sizeOf(value, key);
    }

    /** 标记字节已由调用方读走 */
    @Override
    public void readFrom(InputStream in) throws IOException {
        value = readString(in, true);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        writeString(out, value, key);
    }
}
