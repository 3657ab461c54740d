/*
 * Holds an object as ordered key/value entries. writeTo emits the object marker, then each key
 * string followed by its value, then a three-byte end marker. readFrom parses the same layout
 * back, calling BoxReader for each value. It stops at the end marker and totals the byte size as
 * it reads. When nothing has been read, getSize computes that total once and caches it.
 */
package unnamed;

import java.io.PushbackInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class BinaryObject implements StreamContent {

    public static final byte[] endMarker = new byte[]{0, 0, 0x9};
    /**
     * LinkedHashMap keeps insertion order, so entries are written in the order they were put;
     * putting an existing key replaces its value in its old position.
     */
    public Map<String, StreamContent> entries = new LinkedHashMap<String, StreamContent>();
    /**
     * -1 means the size has not been computed yet; getSize and readFrom both fill it in.
     */
    public int size = -1;

    public StreamContent getEntry(String key) {
        return entries.get(key);
    }

    @Override
    public int getSize() {
        // One byte for the marker, then each key's encoded size and each value's size, then three
        // end-marker bytes. With no entries this gives 1 + 3 = 4.
        if (size == -1) {
            size = 1;
            for (Map.Entry<String, StreamContent> e : entries.entrySet()) {
                size += Amf0Codec.sizeOf(e.getKey(), true);
                size += e.getValue().getSize();
            }
            size += endMarker.length;
        }
        return size;
    }

    public void putBoolean(String name, boolean value) {
        entries.put(name, new BooleanSerializer(value));
    }

    public void putString(String name, String s) {
        entries.put(name, new Amf0Codec(s, false));
    }

    public void putInt(String name, int val) {
        entries.put(name, new Amf0Number(val));
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(BoxType.OBJECT.getMarker());
        for (Map.Entry<String, StreamContent> e : entries.entrySet()) {
            Amf0Codec.writeString(out, e.getKey(), true);
            e.getValue().writeTo(out);
        }
        out.write(endMarker);
    }

    @Override
    public void readFrom(InputStream in) throws IOException {
        // Counts the leading marker byte, which readFrom itself does not consume.
        size = 1;
        // The pushback buffer is exactly the marker length, so every peeked byte can be returned
        // to the stream.
        PushbackInputStream pin = new PushbackInputStream(in, endMarker.length);
        while (true) {
            // Peeks three bytes; if they are not the end marker, unread pushes them back so they are
            // read as the next key.
            byte[] fnd = new byte[endMarker.length];
            int n = pin.read(fnd);
            if (fnd[0] == endMarker[0] && fnd[1] == endMarker[1] && fnd[2] == endMarker[2]) {
                break;
            }
            if (n > 0) {
                // Only the n bytes actually read are pushed back.
                pin.unread(fnd, 0, n);
            }
            String s = Amf0Codec.readString(pin, true);
            size += Amf0Codec.sizeOf(s, true);
            StreamContent r = BoxReader.readValue(pin);
            size += r.getSize();
            entries.put(s, r);
        }
        // Adds the three end-marker bytes consumed by the peek that ended the loop.
        size += 3;
    }
}
