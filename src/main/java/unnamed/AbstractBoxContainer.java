/*
 * Serializes a container box as its own leading content followed by each child box, in list order,
 * into one ByteBuffer. getContentSize and writeContent must agree on that layout, so the size
 * reported up front matches what is written. Children should join through addBox, which links each
 * one back to this container before it is appended.
 */
package unnamed;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

public abstract class AbstractBoxContainer extends IntPairPacket implements BoxContainer {
    /**
     * Public and mutable: anything added to this list directly skips the setParent call that
     * addBox makes.
     */
    public List<Mp4Box> boxes = new LinkedList<>();

    static {
        Logger.getLogger(AbstractBoxContainer.class.getName());
    }

    public AbstractBoxContainer(String type) {
        super(type);
    }

    @Override
    public long getContentSize() {
        // A fixed 4 plus each child's full size. For example, children of 16 and 24 bytes give 4 +
        // 16 + 24 = 44.
        long contentSize = 4;
        for (Mp4Box boxe : boxes) {
            contentSize += boxe.getSize();
        }
        return contentSize;
    }

    @Override
    public void writeContent(ByteBuffer byteBuffer) {
        writeTo(byteBuffer);
        writeBoxes(byteBuffer);
    }

    public final void writeBoxes(ByteBuffer byteBuffer) {
        // Wraps the buffer as a channel so that each child's getBox writes straight into the same
        // buffer, after the content already written.
        ByteBufferChannel writableByteChannel = new ByteBufferChannel(byteBuffer);

        for (Mp4Box box : boxes) {
            try {
                box.getBox(writableByteChannel);
            } catch (IOException e) {
                // writeContent declares no checked exception, so an IOException from a child is
                // rethrown unchecked.
                throw new RuntimeException("Cannot happen.", e);
            }
        }
    }

    public List<Mp4Box> getBoxes() {
        return boxes;
    }

    @Override
    public String toString() {
        // Produces the simple class name with children joined by ';', for example "Name[a;b]", or
        // "Name[]" when there are none.
        StringBuilder buffer = new StringBuilder();
        buffer.append(this.getClass().getSimpleName());
        buffer.append("[");
        for (int i = 0; i < boxes.size(); i++) {
            if (i > 0) {
                buffer.append(";");
            }
            buffer.append(boxes.get(i).toString());
        }
        buffer.append("]");
        return buffer.toString();
    }

    public void addBox(Mp4Box box) {
        // The parent link is set before the box is added, so the child already points here once it
        // appears in the list.
        box.setParent(this);
        boxes.add(box);
    }
}
