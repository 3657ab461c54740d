package com.ralreno.oncon.api.core.im.message;

/**
 * 红包过期通知
 */
public class LuckyPackeOvertimeMessage {

	/**
	 * Plain holder; expire_time and the status are kept as strings.
	 */
	public String couponid;
	public String order_no;
	public String coupon_type;
	public String coupon_sender;
	public String ntfy_recv_type;
	public String ntfy_recv;
	public String expire_time;
	public String plat_code;
	public String coupon_status;
}
