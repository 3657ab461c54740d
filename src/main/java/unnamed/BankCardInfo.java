package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 红包 (转账) 信息: 金额、个数、状态、收发双方、订单和领取记录
 */
public class BankCardInfo implements Serializable {
    // 支付平台
    public static final String PLAT_ALIPAY = "1";
    public static final String PLAT_TRANSFER = "2";
    public static final String PLAT_CODE_ENTERPRISE = "3";
    // 红包类型
    public static final String COUPON_TYPE_LUCKY = "1";
    public static final String COUPON_TYPE_WITH_RECV = "2";
    public static final String COUPON_TYPE_WITH_RECV_ALT = "3";
    /**
     * Same value as COUPON_TYPE_WITH_RECV ("2"), so the two cannot be told apart.
     */
    public static final String TYPE_SPECIAL = COUPON_TYPE_WITH_RECV;
    // 提醒接收者类型
    public static final String RECV_TYPE_P2P = "0";
    public static final String RECV_TYPE_GROUP = "1";
    // 状态
    public static final String STATUS_AVAILABLE = "0";
    public static final String STATUS_DISBURSED = "1";
    public static final String STATUS_EXPIRED = "2";

    public static class OrderInfo implements Serializable {
        public String orderNo;
        public String requestNo;
    }

    public String couponId;
    public String type;
    public String couponType;
    public String platCode;
    public String amtType;
    public String title;
    public String wishing;
    public String sysAlert;
    public String alertMsg;
    public String sender;
    public String couponSender;
    public String status;
    public String couponStatus;
    public String amount;
    public String totalAmount;
    public String totalNum;
    public String payAmount;
    public String payNum;
    public String payStatus;
    public String payTime;
    public String payCostTime;
    public String payInfo;
    public String sendTime;
    public String expireTime;
    public String recvAccountType;
    public String notifyRecv;
    public String notifyRecvType;
    public String ntfyRecvId;
    public String ntfyRecvType;
    public String bindState;
    public String signStr;
    public String signBizParams;
    public OrderInfo orderInfo = new OrderInfo();
    /**
     * Both fields start as the same OrderInfo object, so a write through either shows in the other
     * until one field is reassigned.
     */
    public OrderInfo order = orderInfo;
    public ArrayList<String> receivers = new ArrayList<String>();
    public ArrayList<String> couponRecvs = new ArrayList<String>();
    public ArrayList<CouponPayee> payees = new ArrayList<CouponPayee>();

    /** 领取者 (号码, 逗号分隔) */
    public String getCouponRecv() {
        // An empty list gives "", and three numbers give "a,b,c".
        return TextUtils.join(",", couponRecvs);
    }

    /** 已过期: 状态为过期, 或过期时间 (yyyy-MM-dd HH:mm:ss) 已过 */
    public boolean isExpired() {
        // An explicit expired status wins without parsing any time.
        if (STATUS_EXPIRED.equals(status)) {
            return true;
        }
        if (TextUtils.isEmpty(expireTime)) {
            return false;
        }
        try {
            // The time is read in the device's default time zone, and a new formatter is made on
            // each call.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(expireTime).getTime()
                    < System.currentTimeMillis();
        } catch (Exception e) {
            // An expireTime that cannot be parsed counts as not expired.
            return false;
        }
    }

    public boolean isAvailable() {
        // Needs status "0" and an expire time not yet passed. An empty or unparseable expireTime
        // does not block it.
        return STATUS_AVAILABLE.equals(status) && !isExpired();
    }
}
