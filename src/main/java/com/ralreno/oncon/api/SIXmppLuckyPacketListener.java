package com.ralreno.oncon.api;

import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

/**
 * 红包消息监听
 */
public interface SIXmppLuckyPacketListener {

	/**
	 * One callback per lucky packet message class: overtime, enter account, disburse and send.
	 */
	public void luckyPacketMessageOvertime(LuckyPackeOvertimeMessage message);

	public void luckyPacketMessageEnterAccount(LuckyPackeEnterAccountMessage message);

	public void luckyPacketMessageDisburse(LuckyPackeDisburseMessage message);

	public void luckyPacketMessageSend(LuckyPackeSendMessage message);
}
