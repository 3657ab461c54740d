/*
 * Holds the fields of an MPEG-4 DecoderConfigDescriptor and writes them out in binary. serialize
 * emits a tag byte, a one-byte size, a fixed 13-byte header and then the serialized
 * audioSpecificInfo, sizing its buffer with computeSize, so the two must agree on that layout.
 * Only audioSpecificInfo reaches the output; decoderSpecificInfo, configDescriptorDeadBytes and
 * the profile list appear only in toString. audioSpecificInfo must be set before serialize or
 * computeSize is called, since both dereference it.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

public class DecoderConfigDescriptor extends BaseDescriptor {
    public int objectTypeIndication;
    public int streamType;
    public int upStream;
    public int bufferSizeDB;
    public long maxBitRate;
    public long avgBitRate;
    public DecoderSpecificInfo decoderSpecificInfo;
    public AudioSpecificConfig audioSpecificInfo;
    public byte[] configDescriptorDeadBytes;
    public List<Object> profileLevelIndicationDescriptors = new ArrayList();

    static {
        Logger.getLogger(DecoderConfigDescriptor.class.getName());
    }

    /**
     * <code>
     *        aligned(8) class DecoderConfigDescriptor extends BaseDescriptor
     * :bit(8) tag=DecoderConfigDescrTag {
     *        bit(8) objectTypeIndication;
     *        bit(6) streamType;
     *        bit(1) upStream;
     *        const bit(1) reserved=1;
     *        bit(24) bufferSizeDB;
     *        bit(32) maxBitRate;
     *        bit(32) avgBitRate;
     *        DecoderSpecificInfo decSpecificInfo[0 .. 1]; // optional
     *        profileLevelIndicationDescriptor profileLevelIndicationDescriptor[0..255];
     *        }
     * </code>
     *
     * @return a ByteBuffer representing this descriptors binary layout.
     */
    public ByteBuffer serialize() {
        // The buffer is exactly computeSize bytes long: a 2-byte audio config gives 15 + 2 = 17.
        ByteBuffer b = ByteBuffer.allocate(computeSize());
        BoxWriter.writeUInt8(b, 4);
        // The size byte counts only what follows the tag and itself, hence minus 2: for a 17-byte
        // descriptor it holds 15.
        BoxWriter.writeUInt8(b, computeSize() - 2);
        BoxWriter.writeUInt8(b, objectTypeIndication);
        // streamType fills the top six bits, upStream bit 1, and the reserved bit 0 is always 1;
        // streamType 5 with upStream 0 gives 20 | 1 = 21. Wider values would spill into the
        // neighbouring bits.
        BoxWriter.writeUInt8(b, streamType << 2 | upStream << 1 | 1);
        BoxWriter.writeUInt24(b, bufferSizeDB);
        BoxWriter.writeUInt32(b, maxBitRate);
        BoxWriter.writeUInt32(b, avgBitRate);
        // The buffer is returned without a flip, so its position sits after this last put; readers
        // must rewind it first.
        b.put(audioSpecificInfo.serialize().array());
        return b;
    }

    public int computeSize() {
        // The 15 fixed bytes are: tag 1, size 1, objectTypeIndication 1, flags 1, bufferSizeDB 3,
        // maxBitRate 4 and avgBitRate 4.
        return 15 + audioSpecificInfo.computeSize();
    }

    @Override
    public String toString() {
        // A null configDescriptorDeadBytes prints as an empty hex string rather than failing.
        return "DecoderConfigDescriptor" +
                "{objectTypeIndication=" + objectTypeIndication +
                ", streamType=" + streamType +
                ", upStream=" + upStream +
                ", bufferSizeDB=" + bufferSizeDB +
                ", maxBitRate=" + maxBitRate +
                ", avgBitRate=" + avgBitRate +
                ", decoderSpecificInfo=" + decoderSpecificInfo +
                ", audioSpecificInfo=" + audioSpecificInfo +
                ", configDescriptorDeadBytes=" + HexUtils2.toHex(configDescriptorDeadBytes == null ? new byte[]{} : configDescriptorDeadBytes) +
                ", profileLevelIndicationDescriptors=" + (profileLevelIndicationDescriptors == null ? "null" : Arrays.asList(profileLevelIndicationDescriptors).toString()) +
                '}';
    }

    public void setObjectTypeIndication(int objectTypeIndication) {
        this.objectTypeIndication = objectTypeIndication;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public void setBufferSizeDB(int bufferSizeDB) {
        this.bufferSizeDB = bufferSizeDB;
    }

    public void setMaxBitRate(long maxBitRate) {
        this.maxBitRate = maxBitRate;
    }

    public void setAvgBitRate(long avgBitRate) {this.avgBitRate = avgBitRate;}

    public void setAudioSpecificInfo(AudioSpecificConfig audioSpecificInfo) {
        this.audioSpecificInfo = audioSpecificInfo;
    }
}
