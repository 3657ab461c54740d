package unnamed;

import android.text.TextUtils;

import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * 字符串到 XMPP 地址的转换
 */
public class JidUtil {

    /**
     * A domain that fails stringprep becomes a GroupChatException carrying the domain text.
     */
    public static ServiceJid serviceJidFrom(String domain) throws GroupChatException {
        try {
            return new ServiceJid(JidCreate.domainBareFrom(domain));
        } catch (XmppStringprepException e) {
            throw new GroupChatException(domain, e);
        }
    }

    /**
     * 空串表示没有地址，返回 null
     */
    public static EntityBareJid toJid(String jid) throws GroupChatException {
        // Null returns null here too, so neither null nor empty reaches the parser.
        if (TextUtils.isEmpty(jid)) {
            return null;
        }
        try {
            return JidCreate.entityBareFrom(jid);
        } catch (XmppStringprepException e) {
            throw new GroupChatException(jid, e);
        }
    }
}
