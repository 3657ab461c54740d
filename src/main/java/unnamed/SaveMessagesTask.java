package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.SIXmppThreadInfo;
import com.ralreno.oncon.api.core.im.data.IMDataDB;
import com.ralreno.oncon.api.core.im.data.MessageForTxtFile;
import com.ralreno.oncon.data.AccountData;

import java.util.List;

/**
 * 把服务端返回的聊天消息存进本地消息库，会话为对方号码
 */
public class SaveMessagesTask implements Runnable {
    public final List<MessageForTxtFile> messages;

    public SaveMessagesTask(List<MessageForTxtFile> messages) {
        this.messages = messages;
    }

    @Override
    public void run() {
        String me = AccountData.getInstance().getUsername();
        for (MessageForTxtFile m : messages) {
            SIXmppMessage message = new SIXmppMessage();
            message.id = m.messageId;
            message.from = m.from;
            message.to = m.to;
            message.textContent = m.body;
            message.time = m.time;
            // With no logged-in user, every message is stored as received.
            boolean sent = me != null && me.equals(m.from);
            message.sourceType = sent ? SIXmppMessage.SourceType.SEND_MESSAGE : SIXmppMessage.SourceType.RECEIVE_MESSAGE;
            // The thread key is the other party: the recipient for sent messages, otherwise the
            // sender. This runs on the caller's thread, and messages must not be null.
            IMDataDB.getInstance().insertMessage(sent ? m.to : m.from, message, null, SIXmppThreadInfo.Type.P2P);
        }
    }
}
