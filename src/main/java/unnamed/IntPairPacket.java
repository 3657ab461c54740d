/*
 * Abstract box holding two int values that serializes them in a fixed order, the first through
 * BoxWriter.writeInt and the second through BoxWriter.writeShort. Subclasses supply the box type
 * string.
 */
package unnamed;

import java.nio.ByteBuffer;

public abstract class IntPairPacket extends AbstractBox implements PacketWritable {

    public IntPairPacket(String type) {
        super(type);
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    @Override
    public final void writeTo(ByteBuffer buffer) {
        BoxWriter.writeInt(buffer, this.firstValue);
        BoxWriter.writeShort(buffer, this.secondValue);
    }

    public int getSecondValue() {
        return this.secondValue;
    }

    public int getFirstValue() {
        return this.firstValue;
    }

    public int firstValue;
    public int secondValue;

}
