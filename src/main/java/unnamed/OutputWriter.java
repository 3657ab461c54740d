package unnamed;

import java.util.HashSet;

/**
 * JSON text being written, with the serializer features switched on.
 */
public class OutputWriter {

    public final StringBuilder buffer = new StringBuilder();
    /**
     * Starts empty, so writeNullList writes null until WriteNullListAsEmpty is added.
     */
    public final HashSet<SerializerFeature> features = new HashSet<SerializerFeature>();

    public boolean isEnabled(SerializerFeature feature) {
        return features.contains(feature);
    }

    /**
     * A null list: "[]" with WriteNullListAsEmpty, else null.
     */
    public void writeNullList() {
        if (isEnabled(SerializerFeature.WriteNullListAsEmpty)) {
            write("[]");
        } else {
            writeNull();
        }
    }

    public void write(String text) {
        buffer.append(text);
    }

    public void writeNull() {
        buffer.append("null");
    }

    /**
     * Appends as is, with no quoting or escaping, like write.
     */
    public void appendString(String text) {
        buffer.append(text);
    }

    public void appendChar(char c) {
        buffer.append(c);
    }
}
