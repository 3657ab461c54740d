/*
 * Offers payment-order operations: submit a payment, query, cancel or refund an order, query
 * status, apply for a refund and confirm a charge. Each public method wraps a single
 * AccountRequest call in an anonymous Task and passes it to the inherited execute method, which
 * decides when run is called and where its ApiResult goes. The constructor puts an AccountRequest
 * into the inherited request field, and every Task casts that field back to AccountRequest, so the
 * field must keep holding one.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 调用支付相关接口
 */
public class PayDialog extends AppListLoader implements DialogInterface.OnCancelListener {

    public PayDialog(Context context, RequestCallback callback) {
        super(context, callback);

        // Assigned after super returns, so it replaces whatever the superclass constructor stored
        // in request; the casts inside every Task depend on this assignment.
        request = new AccountRequest(context);
    }

    

    /**
     * 支付
     *
     * @param bizNo
     * @param applyNo
     * @param EntpCode
     * @param paymentNoTicketNo
     */
    public void submitPayment(final String bizNo, final String applyNo,
                              final String EntpCode,
                              final String paymentNoTicketNo) {
        execute(new Task() {
            @Override
            public ApiResult run() {
                // The parameters are final so the anonymous Task can capture them; request is read
                // when run executes, not when submitPayment is called, so a later change to the
                // field would affect Tasks not yet run.
                return ((AccountRequest) request).submitPayment(bizNo, applyNo, EntpCode,
                        paymentNoTicketNo);
            }
        });
    }


    /**
     * 订单查询
     *
     * @param orderNo
     * @param billDate
     */
    public void queryOrder(final String orderNo, final String billDate) {
        execute(new Task() {
            @Override
            public ApiResult run() {
                return ((AccountRequest) request).queryOrder(orderNo, billDate);
            }
        });
    }

    /**
     * 撤单
     *
     * @param orderNo
     * @param billDate
     */
    public void cancelOrder(final String orderNo, final String billDate) {
        execute(new Task() {
            @Override
            public ApiResult run() {
                return ((AccountRequest) request).cancelOrder(orderNo, billDate);
            }
        });
    }

    /**
     * 退单
     *
     * @param orderNo
     * @param billDate
     */
    public void refundOrder(final String orderNo, final String billDate) {
        execute(new Task() {
            @Override
            public ApiResult run() {
                return ((AccountRequest) request).refundOrder(orderNo, billDate);
            }
        });
    }

    /**
     * 单子列表查询
     *
     * @param orderNo
     */
    public void queryStatus(final String orderNo) {
        execute(new Task() {
            @Override
            public ApiResult run() {
                // Like the other operations, this passes its argument through unchecked, so a null
                // orderNo reaches AccountRequest as null.
                return ((AccountRequest) request).queryStatus(orderNo);
            }
        });
    }

    /**
     * 申请退单
     *
     * @param bizNo
     * @param applyType
     * @param amount
     * @param remark
     */
    public void submitRefund(final String bizNo, final String applyType,
                             final String amount, final String remark) {
        execute(new Task() {
            @Override
            public ApiResult run() {
                return ((AccountRequest) request).submitRefund(bizNo, applyType, amount, remark);
            }
        });
    }

    /**
     * 确认扣款
     *
     * @param paymentNo
     * @param mobile
     */
    public void confirmPayment(final String paymentNo, final String mobile) {
        execute(new Task() {
            @Override
            public ApiResult run() {
                return ((AccountRequest) request).confirmPayment(paymentNo, mobile);
            }
        });
    }

}
