package unnamed;

/**
 * 推送通道配置的接收方
 */
public interface PushReceiver {
}
