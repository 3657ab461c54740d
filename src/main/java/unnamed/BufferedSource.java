package unnamed;

import java.io.IOException;

/**
 * 帧数据的读取来源
 */
public interface BufferedSource {
    void skip(long byteCount) throws IOException;
}
