package unnamed;

/**
 * 同步请求经推送通道下发的方式
 */
public enum DeliveryType {
    /**
     * Only one delivery way is defined, so valueOf accepts just "Notification".
     */
    Notification
}
