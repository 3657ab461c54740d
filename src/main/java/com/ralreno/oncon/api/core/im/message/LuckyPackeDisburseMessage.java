package com.ralreno.oncon.api.core.im.message;

/**
 * 红包领取(支出)通知
 */
public class LuckyPackeDisburseMessage {

	/**
	 * Plain holder; every value, including the status, is kept as a string.
	 */
	public String couponid;
	public String order_no;
	public String coupon_type;
	public String coupon_sender;
	public String coupon_payto;
	public String alert_msg;
	public String ntfy_recv_type;
	public String ntfy_recv;
	public String plat_code;
	public String coupon_status;
}
