package com.ralreno.oncon.api.core.im.message;

import java.util.ArrayList;

/**
 * 红包发出通知
 */
public class LuckyPackeSendMessage {

	/**
	 * Plain holder; the amount and expire_time are kept as strings.
	 */
	public String couponid;
	public String coupon_amount;
	public String coupon_sender;
	public String coupon_type;
	/**
	 * Starts empty rather than null, so it can be appended to or iterated without a check.
	 */
	public ArrayList<String> coupon_recv = new ArrayList<String>();
	public String title;
	public String wishing;
	public String ntfy_recv_type;
	public String ntfy_recv;
	public String plat_code;
	public String coupon_status;
	public String expire_time;
}
