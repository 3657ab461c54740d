package unnamed;

/**
 * 消息时间的显示格式 (即 ChatMessageHelper 的时间格式)
 */
public class ClientInfo extends ChatMessageHelper {
}
