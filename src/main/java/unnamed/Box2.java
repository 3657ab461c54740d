package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 带分块头的 RTMP 消息: 子类读写消息体
 */
public abstract class Box2 {
    /**
     * The header is fixed at construction. Subclasses read and write only the body.
     */
    public final BoxHeader header;

    public Box2(BoxHeader header) {
        this.header = header;
    }

    public abstract void readPayload(InputStream in) throws IOException;

    public abstract void writePayload(OutputStream out) throws IOException;

    public abstract byte[] getPayload();

    public abstract int getPayloadSize();
}
