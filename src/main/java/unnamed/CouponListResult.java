package unnamed;

import java.util.ArrayList;

/**
 * 红包记录列表和合计
 */
public class CouponListResult {
    public ArrayList<BankCardInfo> coupons = new ArrayList<BankCardInfo>();
    /**
     * Totals are strings and are not computed from the coupons list.
     */
    public String totalCount;
    public String totalAmount;
}
