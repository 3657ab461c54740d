package unnamed;

/**
 * 一条推送报文：发往 target 的内容
 */
public class PushMessage {

    public final byte[] payload;
    public final String target;

    public PushMessage(byte[] payload, String target) {
        // The payload array is stored as given, not copied.
        this.payload = payload;
        this.target = target;
    }
}
