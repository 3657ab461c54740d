package com.ralreno.oncon.api.core.im.dealer;

import com.ralreno.oncon.api.SIXmppLuckyPacketListener;
import com.ralreno.oncon.api.SIXmppMessage;
import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.api.core.im.manager.ListenerManager;
import com.ralreno.oncon.api.core.im.message.LuckyPackeDisburseMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeEnterAccountMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeOvertimeMessage;
import com.ralreno.oncon.api.core.im.message.LuckyPackeSendMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 红包通知消息: 正文为扩展消息, 字段名与红包消息类的字段同名
 */
public class LuckyPacketMsgDealer {

	/**
	 * 按字段名从扩展消息中取值, 填入bean的字符串字段
	 */
	private static <T> T fill(T bean, HashMap<String, String> map) {
		// getFields covers public fields, inherited ones included. Only String fields whose name
		// is a key get set; the rest keep their defaults.
		for (Field f : bean.getClass().getFields()) {
			if (f.getType() == String.class && map.containsKey(f.getName())) {
				try {
					f.set(bean, map.get(f.getName()));
				} catch (IllegalAccessException e) {
					// For example, a public final String field cannot be set. The failure is
					// rethrown unchecked.
					throw new IllegalStateException(e);
				}
			}
		}
		return bean;
	}

	public LuckyPackeSendMessage parseSendMessage(HashMap<String, String> map) {
		LuckyPackeSendMessage m = fill(new LuckyPackeSendMessage(), map);
		// Comma list appended to coupon_recv. Absent or empty leaves the list as it was.
		String recv = map.get("coupon_recv");
		if (recv != null && recv.length() > 0) {
			m.coupon_recv.addAll(Arrays.asList(recv.split(",")));
		}
		return m;
	}

	/**
	 * 红包通知交给红包监听, 返回是否为红包通知
	 */
	public boolean deal(SIXmppMessage message) {
		HashMap<String, String> map = OnconIMMessage.parseExtMsg(message.textContent);
		// Iterates a copy, so listeners registering or leaving during a callback do not disturb
		// this loop.
		ArrayList<SIXmppLuckyPacketListener> list = new ArrayList<SIXmppLuckyPacketListener>(
				ListenerManager.getInstance().getLuckyPacketListener());
		switch (message.contentType) {
		case TYPE_LUCKY_PACKET_SEND:
			LuckyPackeSendMessage send = parseSendMessage(map);
			for (SIXmppLuckyPacketListener l : list) {
				l.luckyPacketMessageSend(send);
			}
			return true;
		case TYPE_LUCKY_PACKET_EXPIRE:
			LuckyPackeOvertimeMessage overtime = fill(new LuckyPackeOvertimeMessage(), map);
			for (SIXmppLuckyPacketListener l : list) {
				l.luckyPacketMessageOvertime(overtime);
			}
			return true;
		case TYPE_LUCKY_PACKET_RECEIVE:
		// Receive and refund notices both go to the disburse callback.
		case TYPE_LUCKY_PACKET_REFUND:
			LuckyPackeDisburseMessage disburse = fill(new LuckyPackeDisburseMessage(), map);
			for (SIXmppLuckyPacketListener l : list) {
				l.luckyPacketMessageDisburse(disburse);
			}
			return true;
		case TYPE_LUCKY_PACKET_ENTRY_RESULT:
			LuckyPackeEnterAccountMessage enter = fill(new LuckyPackeEnterAccountMessage(), map);
			for (SIXmppLuckyPacketListener l : list) {
				l.luckyPacketMessageEnterAccount(enter);
			}
			return true;
		default:
			// False means not a lucky packet notice, so the caller handles the message normally.
			return false;
		}
	}
}
