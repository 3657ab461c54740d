/*
 * Holds the sample numbers of an "stss" box and writes them out as a header from writeTo, then the
 * entry count, then one value per sample.
 */
package unnamed;

import java.nio.ByteBuffer;

public class SyncSampleBox extends IntPairPacket {
    public long[] syncSamples;

    public SyncSampleBox() {
        super("stss");
    }

    @Override
    public long getContentSize() {
        // 8 fixed bytes plus 4 per entry, e.g. 3 samples give 8 + 12 = 20; setSyncSamples must be
        // called first.
        return 8 + (syncSamples.length * 4);
    }

    @Override
    public String toString() {
        return "SyncSampleBox[entryCount="+syncSamples.length+"]";
    }

    @Override
    public void writeContent(ByteBuffer buf) {
        writeTo(buf);
        BoxWriter.write(buf, (long) syncSamples.length);
        for (long l : syncSamples) {
            BoxWriter.write(buf, l);
        }
    }

    public void setSyncSamples(long[] syncSamples) {
        this.syncSamples = syncSamples;
    }
}
