/*
 * Base for boxes that hold an ordered list of child stream contents. It creates the list lazily,
 * writes the children in order, and parses them from a stream until their sizes add up to the
 * header's size.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class BoxContainer2 extends Box2
{
    /**
     * Stays null until the first addChild, and writeChildren relies on that to tell a box that
     * never had children.
     */
    public List<StreamContent> children;

    public BoxContainer2(final BoxHeader header) {
        super(header);
    }

    public void addText(final String text) {
        this.addChild(new Amf0Codec(text));
    }

    /**
     * With no children ever added, a single empty padding box is written, so the container is
     * never emitted with an empty body.
     */
    public void writeChildren(final OutputStream os) throws IOException {
        if (this.children != null) {
            for (final StreamContent i : this.children) {
                i.writeTo(os);
            }
            return;
        }
        PaddingBox.writeEmpty(os);
    }

    public List<StreamContent> getChildren() {
        return this.children;
    }

    public void addChild(StreamContent child) {
        if (this.children == null) {
            this.children = new ArrayList<StreamContent>();
        }
        // A null child is replaced by a new PaddingBox, so the list never holds null.
        if (child == null) {
            child = new PaddingBox();
        }
        this.children.add(child);
    }
    /**
     * The do-while reads at least one child. For example, headerSize 8 and a header size of 40
     * with 16-byte children stops after two reads, at 24 and then 40.
     */
    public void parseChildren(final InputStream is, int headerSize) throws IOException {
        do {
            final StreamContent child = BoxReader.readValue(is);
            this.addChild(child);
            headerSize += child.getSize();
        } while (headerSize < header.getSize());
    }
}
