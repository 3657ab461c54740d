package unnamed;

/**
 * An RTMP message with its chunk header.
 */
public class RtmpPacket {

    /**
     * Holds only the header; this class keeps no payload bytes.
     */
    public final BoxHeader header;

    public RtmpPacket(BoxHeader header) {
        this.header = header;
    }
}
