/*
 * Writes a map as a type marker, a 4-byte entry count, each key string followed by its value, and
 * an end marker; readFrom skips the count and lets BinaryObject read the entries.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Map 类型对象，按 key/value 存储并序列化。
 */
public class MapEntryBox extends BinaryObject {
    @Override
    public void writeTo(OutputStream os) throws IOException {
        os.write(BoxType.MAP.getValue());
        IsoStreams.writeInt(os, entries.size());
        for (Map.Entry<String, StreamContent> entry : entries.entrySet()) {
            Amf0Codec.writeString(os, entry.getKey(), true);
            entry.getValue().writeTo(os);
        }
        os.write(BinaryObject.endMarker);
    }

    @Override
    public int getSize() {
        // size caches the result, with -1 meaning not yet computed; the 4 counts the entry-count
        // field.
        if (size == -1) {
            size = super.getSize();
            size += 4;
        }
        return size;
    }

    @Override
    public void readFrom(InputStream input) throws IOException {
        IsoStreams.readInt(input);
        super.readFrom(input);
        size += 4;
    }

}
