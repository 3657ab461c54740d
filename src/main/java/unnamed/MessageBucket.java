package unnamed;

/**
 * State of one RTMP chunk stream: the message type of the last header sent on it.
 */
public class MessageBucket {

    public BoxHeader.MessageType lastMessageType;

    /**
     * A relative header may follow only a header of the same message type.
     */
    public boolean canReuseHeader(BoxHeader.MessageType type) {
        // A null type matches only null, so the first header of a fresh stream is never relative
        // for a real type.
        return lastMessageType == type;
    }
}
