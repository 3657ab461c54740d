package unnamed;

import java.io.IOException;

/**
 * 请求体写出的目标
 */
public interface BufferedSink {
    void write(ByteString byteString) throws IOException;

    void write(byte[] source, int offset, int byteCount) throws IOException;

    long writeAll(Source source) throws IOException;
}
