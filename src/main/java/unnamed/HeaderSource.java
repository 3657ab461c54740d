package unnamed;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The stream's first packet, an FLV script tag body "onMetaData" (AMF0) naming H.264 video and
 * AAC audio.
 */
public class HeaderSource {
    public final RtmpConfig config;

    public HeaderSource(RtmpConfig config) {
        this.config = config;
    }

    public byte[] a() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeString(out, "onMetaData");
        out.write(0x08); // ECMA array
        writeInt(out, 2);
        writeKey(out, "videocodecid");
        writeNumber(out, 7); // AVC
        writeKey(out, "audiocodecid");
        writeNumber(out, 10); // AAC
        out.write(0);
        out.write(0);
        out.write(0x09); // object end
        return out.toByteArray();
    }

    private static void writeString(ByteArrayOutputStream out, String s) {
        out.write(0x02);
        writeKey(out, s);
    }

    private static void writeKey(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b.length >> 8);
        out.write(b.length & 0xff);
        out.write(b, 0, b.length);
    }

    private static void writeNumber(ByteArrayOutputStream out, double d) {
        out.write(0x00);
        long bits = Double.doubleToLongBits(d);
        for (int i = 7; i >= 0; i--) {
            out.write((int) (bits >> (i * 8)) & 0xff);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        for (int i = 3; i >= 0; i--) {
            out.write((v >> (i * 8)) & 0xff);
        }
    }
}
