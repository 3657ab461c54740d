/*
 * Writes a "dref" container box: its header, a 32-bit count of the child boxes, then the children.
 */
package unnamed;

import java.nio.ByteBuffer;

public class DataReferenceBox extends AbstractBoxContainer {

    public DataReferenceBox() {
        super("dref");
    }

    @Override
    public long getContentSize() {
        // The extra 4 bytes are the 32-bit child count written in writeContent.
        return super.getContentSize() + 4;
    }

    @Override
    public void writeContent(ByteBuffer bb) {
        writeHeader(bb);
        BoxWriter.writeUInt32(bb, getBoxes().size());
        writeBoxes(bb);
    }

}
