package unnamed;

/**
 * 一条推送消息（推送通道上传递的报文）
 */
public class PushMessage {
}
