package unnamed;

/**
 * 网页支付/退款结束的回调，即支付弹窗的 PayCallback
 */
public interface PaymentCallback extends PayPopupWindow.PayCallback {
}
