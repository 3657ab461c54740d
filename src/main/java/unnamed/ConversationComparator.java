/*
 * Orders conversations for display: pinned (top) threads come before all others, and within each
 * group a larger d() value comes first. Null entries sort after non-null ones, and any exception
 * during comparison makes the result 1.
 */
package unnamed;

import java.util.Comparator;

public class ConversationComparator implements Comparator<ChatMessageType> {

    @Override
    public int compare(ChatMessageType lhs, ChatMessageType rhs) {
        if (lhs == null) {
            return 1;
        }
        if (rhs == null) {
            return -1;
        }

        try {
            long lt = lhs.d();
            long rt = rhs.d();
            // Example: lhs pinned with d()=5 and rhs unpinned with d()=9 gives -1, so the pinned
            // thread leads despite its smaller value; both unpinned with 5 and 9 gives 1.
            if (IMManager.getInstance().isTopThread(lhs)){
                if (IMManager.getInstance().isTopThread(rhs)){
                    if (lt > rt) {
                        return -1;
                    } else if (lt == rt) {
                        return 0;
                    }
                    return 1;
                }
                return -1;
            }
            if (IMManager.getInstance().isTopThread(rhs)){
                return 1;
            }

            if (lt > rt) {
                return -1;
            } else if (lt == rt) {
                return 0;
            }
            return 1;
        } catch (Exception e) {
        }
        return 1;
    }
}
