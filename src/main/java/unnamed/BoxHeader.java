package unnamed;

/**
 * RTMP 分块头: 分块类型、分块流 id、消息类型和消息长度
 */
public class BoxHeader {
    public enum ChunkType {
        TYPE_0_FULL(0), TYPE_1_RELATIVE_LARGE(1);

        public final int fmt;

        ChunkType(int fmt) {
            this.fmt = fmt;
        }
    }

    public enum MessageType {
        VIDEO(9), COMMAND_AMF0(20);

        public final int typeId;

        MessageType(int typeId) {
            this.typeId = typeId;
        }
    }

    public final ChunkType chunkType;
    public final int chunkStreamId;
    public final MessageType messageType;
    public int size;

    public BoxHeader(ChunkType chunkType, int chunkStreamId, MessageType messageType) {
        this.chunkType = chunkType;
        this.chunkStreamId = chunkStreamId;
        this.messageType = messageType;
    }

    /** 消息体长度 */
    public int getSize() {
        return size;
    }
}
