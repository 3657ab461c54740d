package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按地址登记的字节通道: 写入、读出、取大小和设置范围
 */
public interface ByteChannel2 {
    boolean hasEntry(String uri);

    boolean removeEntry(String uri);

    void clear();

    void write(byte[] data, int offset, int size);

    void read(byte[] data, int offset, int size);

    AtomicInteger size();

    void setRange(int start, int end);
}
