package unnamed;

import org.jxmpp.stringprep.XmppStringprepException;

/**
 * 群聊/帐号地址(JID)无法解析
 */
public class GroupChatException extends XmppStringprepException {
    public GroupChatException(String causingString, Exception cause) {
        super(causingString, cause);
    }
}
