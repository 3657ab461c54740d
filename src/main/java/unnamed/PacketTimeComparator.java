package unnamed;

import java.util.Comparator;

/**
 * 红包按发送时间排序，新的在前
 */
public class PacketTimeComparator implements Comparator<BankCardInfo> {

    @Override
    public int compare(BankCardInfo a, BankCardInfo b) {
        String ta = a.sendTime == null ? "" : a.sendTime;
        String tb = b.sendTime == null ? "" : b.sendTime;
        // Plain string compare, so newest first holds only for same-width time text; a null time
        // sorts last.
        return tb.compareTo(ta);
    }
}
