package unnamed;

/**
 * 发往某个目标的推送消息：目标与内容
 */
public class MiuiMessage {

    public final byte[] payload;
    public final String target;

    /**
     * The array is stored as given, so later changes by the caller show through.
     */
    public MiuiMessage(byte[] payload, String target) {
        this.payload = payload;
        this.target = target;
    }

    public byte[] getPayload() {
        return payload;
    }

    public String getTarget() {
        return target;
    }
}
