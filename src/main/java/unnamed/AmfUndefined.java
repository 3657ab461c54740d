package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.IOException;

/**
 * AMF0 undefined: 只有标记字节
 */
public class AmfUndefined implements StreamContent {
    @Override
    public int getSize() {
        return 1;
    }

    /**
     * Nothing follows the marker, so there is nothing to read.
     */
    @Override
    public void readFrom(InputStream in) {
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(BoxType.UNDEFINED.getMarker());
    }
}
