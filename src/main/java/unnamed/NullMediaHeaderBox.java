/*
 * Models the ISO base media "nmhd" box, whose body holds only the full-box version and flags, so
 * parsing and writing handle just those.
 */
package unnamed;

import java.nio.ByteBuffer;

public class NullMediaHeaderBox extends FullBox {
    public NullMediaHeaderBox() {
        super("nmhd");
    }

    @Override
    public void _parseDetails(ByteBuffer buffer) {
        parseVersionAndFlags(buffer);
    }

    @Override
    public void getContent(ByteBuffer buffer) {
        writeVersionAndFlags(buffer);
    }

    @Override
    public long getContentSize() {
        // One version byte plus three flag bytes.
        return 4L;
    }
}
