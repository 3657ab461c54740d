package unnamed;

import java.io.Serializable;

/**
 * 红包的一个领取记录
 */
public class CouponPayee implements Serializable {
    /**
     * Amount and time are kept as strings; mostLucky defaults to false.
     */
    public String mobile;
    public String amount;
    public String time;
    public boolean mostLucky;
}
