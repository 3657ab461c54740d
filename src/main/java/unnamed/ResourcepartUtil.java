package unnamed;

import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * 字符串转 XMPP 资源名（群昵称）
 */
public class ResourcepartUtil {

    /**
     * An invalid nickname becomes a GroupChatException carrying the name and the stringprep cause.
     */
    public static Resourcepart toResourcepart(String name) throws GroupChatException {
        try {
            return Resourcepart.from(name);
        } catch (XmppStringprepException e) {
            throw new GroupChatException(name, e);
        }
    }
}
