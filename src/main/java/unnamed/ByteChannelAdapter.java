/*
 * Adapts a ByteQueue to the ByteChannel2 interface by forwarding each call unchanged. The queue is
 * built from the given event handler and stays public, so callers can also reach it directly.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public class ByteChannelAdapter implements ByteChannel2 {
    public ByteQueue queue;

    public ByteChannelAdapter(StreamEventHandler eventHandler) { queue = new ByteQueue(eventHandler); }

    public boolean hasEntry(String uri) { return queue.hasEntry(uri); }

    public boolean removeEntry(String uri) { return queue.removeEntry(uri); }

    public void clear() { queue.clear(); }

    public void write(byte[] data, final int offset, final int size) { queue.write(data, offset, size); }

    public void read(byte[] data, final int offset, final int size) { queue.read(data, offset, size); }

    public AtomicInteger size() { return queue.getSize(); }

    public void setRange(final int start, final int end) { queue.setRange(start, end); }
}
