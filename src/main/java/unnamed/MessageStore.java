/*
 * Keeps per-message state keyed by integer message ID. Slots is a lazily filled map of
 * MessageBucket objects, and pending is a map of string values awaiting removal. The store also
 * holds limit, buffer size and window size settings. Only pending uses a concurrent map; slots is
 * a plain HashMap, so sharing slots across threads needs outside locking.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MessageStore {
    public int bufferSize;

    /**
     *存储消息槽的map表
     */
    public Map<Integer, MessageBucket> slots;
    public int limit;

    /**
     *消息的窗口
     */
    public int windowSize;

   /*
        此容器用于保存待移除的消息信息。
   */
    public Map<Integer, String> pending;

    public MessageStore() {
        // Integer.MAX_VALUE leaves the limit effectively unbounded; buffer and window sizes both
        // start at 128.
        this.limit = Integer.MAX_VALUE;//限制
        this.bufferSize = 128;
        this.windowSize = 128;
        this.slots = new HashMap();
        this.pending = new ConcurrentHashMap();
    }

    /**
     * 得到或者创建一个消息的slot
     * @param messageId 消息ID
     * @return 返回消息槽
     */
    public MessageBucket getOrCreateSlot(int messageId) {
        MessageBucket slot = this.slots.get(messageId);
        // The first call for an ID creates and stores an empty bucket; later calls return that
        // same instance.
        if(slot == null) {
            slot = new MessageBucket();
            this.slots.put(messageId, slot);
        }
        return slot;
    }

    /**
     *存放一条待处理信息进map表中
     * @param messageId 消息ID
     * @param value 信息
     * @return 返回该消息ID原先的信息
     */
    public String putPending(int messageId, String value) {
        // ConcurrentHashMap rejects null keys and values, so a null value throws
        // NullPointerException; otherwise the replaced value or null is returned.
        return this.pending.put(messageId, value);
    }

    public int getBufferSize() {
        return this.bufferSize;
    }

    //设置消息的限制
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }


    /**
     * 返回消息的窗口
     * @return 返回消息窗口
     */
    public int getWindowSize() {
        return this.windowSize;
    }

    public String removePending(int messageId) {
        // Returns null when nothing is pending for the ID.
        return this.pending.remove(messageId);
    }

    public int getLimit() {
        return this.limit;
    }
}
