package com.ralreno.oncon.api.core.im.message;

/**
 * 红包入账通知
 */
public class LuckyPackeEnterAccountMessage {

	/**
	 * Plain holder; every value, including the status, is kept as a string.
	 */
	public String couponid;
	public String order_no;
	public String coupon_status;
}
