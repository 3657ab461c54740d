package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 聊天内容缓存：每个会话已载入的消息
 */
public class ThreadCache {
    private final HashMap<String, ArrayList<SIXmppMessage>> threads = new HashMap<String, ArrayList<SIXmppMessage>>();

    public synchronized void removeThread(String threadKey) {
        threads.remove(threadKey);
    }

    /** key 为会话时清空该会话，否则删掉 id 为 key 的消息 */
    public synchronized void removeMessages(String key) {
        // The key is tried as a thread key first, so a message id equal to a thread key would
        // clear that thread instead.
        if (threads.containsKey(key)) {
            // Clears rather than removes, so the thread entry stays with an empty list.
            threads.get(key).clear();
            return;
        }
        for (ArrayList<SIXmppMessage> messages : threads.values()) {
            for (Iterator<SIXmppMessage> it = messages.iterator(); it.hasNext(); ) {
                // Searches every thread and removes all matches; a null key removes nothing.
                if (key != null && key.equals(it.next().id)) {
                    it.remove();
                }
            }
        }
    }

    /** 删掉 time（"yyyy-MM-dd HH:mm:ss" 或毫秒）之前的消息 */
    public synchronized void deleteByTime(String time) {
        long before = TimeUtils.getTimeMillis(time);
        for (ArrayList<SIXmppMessage> messages : threads.values()) {
            for (Iterator<SIXmppMessage> it = messages.iterator(); it.hasNext(); ) {
                // Only strictly earlier messages go; a message at exactly the given time is kept.
                if (it.next().time < before) {
                    it.remove();
                }
            }
        }
    }

    public synchronized void clearAllMessages() {
        for (ArrayList<SIXmppMessage> messages : threads.values()) {
            messages.clear();
        }
    }

    public synchronized void clearAllThreads() {
        threads.clear();
    }
}
