package unnamed;

import java.nio.ByteBuffer;

/**
 * 音频专用配置（AudioSpecificConfig），写成 tag 5 的描述符
 */
public class AudioSpecificConfig extends DecoderSpecificInfo {
    public byte[] config = new byte[0];

    /** 描述符字节：tag、长度、配置 */
    public ByteBuffer serialize() {
        ByteBuffer buffer = ByteBuffer.allocate(computeSize());
        buffer.put((byte) 5);
        buffer.put((byte) config.length);
        buffer.put(config);
        buffer.rewind();
        return buffer;
    }

    public int computeSize() {
        return config.length + 2;
    }
}
