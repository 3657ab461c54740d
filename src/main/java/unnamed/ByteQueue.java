package unnamed;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 先进先出的字节缓冲: 写入追加, 读出取走; 记录登记过的地址和当前范围
 */
public class ByteQueue {
    public final StreamEventHandler eventHandler;
    public final Set<String> entries = new HashSet<String>();
    public final AtomicInteger size = new AtomicInteger(0);
    public byte[] buffer = new byte[4096];
    public int head;
    public int rangeStart;
    public int rangeEnd;

    public ByteQueue(StreamEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public synchronized boolean hasEntry(String uri) {
        return entries.contains(uri);
    }

    public synchronized boolean removeEntry(String uri) {
        return entries.remove(uri);
    }

    public synchronized void clear() {
        entries.clear();
        head = 0;
        size.set(0);
    }

    public synchronized void write(byte[] data, int offset, int count) {
        int used = size.get();
        if (head + used + count > buffer.length) {
            byte[] grown = new byte[Math.max(buffer.length * 2, used + count)];
            System.arraycopy(buffer, head, grown, 0, used);
            buffer = grown;
            head = 0;
        }
        System.arraycopy(data, offset, buffer, head + used, count);
        size.addAndGet(count);
    }

    /** 读出 count 个字节; 不够时只读出现有的 */
    public synchronized void read(byte[] data, int offset, int count) {
        int n = Math.min(count, size.get());
        System.arraycopy(buffer, head, data, offset, n);
        head += n;
        size.addAndGet(-n);
    }

    public AtomicInteger getSize() {
        return size;
    }

    public synchronized void setRange(int start, int end) {
        rangeStart = start;
        rangeEnd = end;
    }
}
