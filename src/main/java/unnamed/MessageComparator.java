package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.Comparator;

/**
 * 消息按时间先后排序
 */
public class MessageComparator implements Comparator<SIXmppMessage> {

    @Override
    public int compare(SIXmppMessage a, SIXmppMessage b) {
        // Long.compare avoids the overflow of subtracting times. Oldest comes first.
        return Long.compare(a.time, b.time);
    }
}
