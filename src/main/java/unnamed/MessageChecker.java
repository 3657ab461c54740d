package unnamed;

import android.text.TextUtils;

import com.ralreno.oncon.api.core.im.core.OnconIMMessage;

/**
 * 消息文本判断：扩展消息、会议消息
 */
public class MessageChecker {

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Extension messages start with "m1_extend_msg@@@" or "m1_chatroom_msg@@@".
     */
    public static boolean isExtMessage(String text) {
        return text != null && (text.startsWith("m1_extend_msg@@@") || text.startsWith("m1_chatroom_msg@@@"));
    }

    /**
     * Same test as isExtMessage.
     */
    public static boolean j(String text) {
        return isExtMessage(text);
    }

    public static boolean isVideoConfMessage(String text) {
        if (!isExtMessage(text)) {
            return false;
        }
        // Parsed only after the prefix check. Type "64" or "65" counts as a video conference.
        String type = OnconIMMessage.parseExtMsg(text).get("type");
        return "64".equals(type) || "65".equals(type);
    }

    /**
     * Here a conference message is only a video conference one.
     */
    public static boolean isConfMessage(String text) {
        return isVideoConfMessage(text);
    }
}
