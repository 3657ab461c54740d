package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The AMF0 null value: a lone type marker 0x05 with no body.
 */
public class PaddingBox implements StreamContent {

    public static final int MARKER = 0x05;

    public static void writeEmpty(OutputStream os) throws IOException {
        os.write(MARKER);
    }

    @Override
    public int getSize() {
        // Just the one marker byte.
        return 1;
    }

    @Override
    public void readFrom(InputStream is) throws IOException {
        // The marker was read by BoxReader; a null has no body.
    }

    @Override
    public void writeTo(OutputStream os) throws IOException {
        writeEmpty(os);
    }
}
