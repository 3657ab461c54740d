package unnamed;

import com.ralreno.oncon.api.SIXmppMessage;

/**
 * 按消息类型包装收到的消息：弹框消息包成 PopupMessage，其余原样返回
 */
public class MessageFactory {

    /**
     * Only TYPE_POPUP is wrapped, so callers must check the class of the result.
     */
    public static Object create(SIXmppMessage message) {
        if (message.contentType == SIXmppMessage.ContentType.TYPE_POPUP) {
            return new PopupMessage(message);
        }
        return message;
    }
}
