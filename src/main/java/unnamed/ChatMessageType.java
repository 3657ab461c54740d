package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.api.SIXmppMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 会话: 对方 (或群) 的 id 和名称、会话类型、消息列表、未读数、@提醒和对讲成员
 */
public class ChatMessageType {
    public enum ChatKind {
        P2P, GROUP, BATCH
    }

    public final AtomicInteger unreadCount = new AtomicInteger(0);
    public final AtomicBoolean atMention = new AtomicBoolean(false);
    // ThreadListAdapter 读的是 d / f
    public final AtomicInteger d = unreadCount;
    public final AtomicBoolean f = atMention;

    private String id;
    private String name;
    private ChatKind kind;
    private final List<SIXmppMessage> messages;
    private int intercomCount;
    private final ArrayList<String> intercomMembers = new ArrayList<String>();

    public ChatMessageType(String id, String name, List<SIXmppMessage> messages, ChatKind kind) {
        this.id = id;
        this.name = name;
        // Null becomes an empty list. Otherwise the caller's list itself is kept and shared.
        this.messages = messages != null ? messages : new ArrayList<SIXmppMessage>();
        this.kind = kind;
    }

    public String getId() {
        return id;
    }

    public String getContactId() {
        return id;
    }

    public String a() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String g() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ChatKind getKind() {
        return kind;
    }

    public ChatKind getChatKind() {
        return kind;
    }

    public ChatKind h() {
        return kind;
    }

    public void setKind(ChatKind kind) {
        this.kind = kind;
    }

    public List<SIXmppMessage> getMessages() {
        return messages;
    }

    public void appendMessage(SIXmppMessage message) {
        // Locks on the list itself. Code using getMessages() must lock on the same list for its
        // reads and writes to stay consistent.
        synchronized (messages) {
            messages.add(message);
        }
    }

    public SIXmppMessage getLatestMessage() {
        synchronized (messages) {
            // Takes the last element as the latest, so the list must be kept in time order. An
            // empty list gives null.
            return messages.isEmpty() ? null : messages.get(messages.size() - 1);
        }
    }

    public SIXmppMessage e() {
        return getLatestMessage();
    }

    /** 最后一条消息的时间, 用于排序 */
    public long d() {
        SIXmppMessage latest = getLatestMessage();
        // An empty chat gives 0 and sorts as oldest.
        return latest == null ? 0 : latest.time;
    }

    public int getIntercomCount() {
        return intercomCount;
    }

    public void setIntercomCount(int intercomCount) {
        this.intercomCount = intercomCount;
    }

    /**
     * Returns intercomCount, which is set on its own and not derived from the size of
     * intercomMembers.
     */
    public int getMemberCount() {
        return intercomCount;
    }

    public int b() {
        return intercomCount;
    }

    public ArrayList<String> getIntercomMembers() {
        return intercomMembers;
    }

    public ArrayList<String> getMembers() {
        return intercomMembers;
    }

    /** 对讲会议号: "1*" 加会话 id */
    public String getConfNo() {
        // For example, id "123" gives "1*123".
        return "1*" + id;
    }

    public String getToAddresses() {
        // Comma-joined; an empty member list gives "".
        return TextUtils.join(",", intercomMembers);
    }
}
