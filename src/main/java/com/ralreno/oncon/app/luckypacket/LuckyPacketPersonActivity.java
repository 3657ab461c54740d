package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.BaseActivity;
import com.ralreno.oncon.widget.TitleView;

import unnamed.BankCardInfo;
import unnamed.LuckyPacketManager;

/**
 * 单聊发红包：填写金额和祝福语后下单支付（"data" 为对方号码）
 */
public class LuckyPacketPersonActivity extends BaseActivity {

	public String chatId;
	public EditText amountEdit, numEdit, wishingEdit;
	public TextView receiversView;
	public LuckyPacketManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lucky_packet_person_activity);
		((TitleView) findViewById(R.id.title)).setTitle(getString(R.string.app_lucky_packet));
		chatId = getIntent().getStringExtra("data");
		amountEdit = (EditText) findViewById(R.id.packet_amount);
		numEdit = (EditText) findViewById(R.id.packet_num);
		wishingEdit = (EditText) findViewById(R.id.packet_wishing);
		receiversView = (TextView) findViewById(R.id.packet_receivers);
		findViewById(R.id.packet_send).setOnClickListener(this);
		manager = new LuckyPacketManager(this);
	}

	/** 单聊红包：一个，发给对方 */
	public BankCardInfo buildPacket() {
		BankCardInfo packet = new BankCardInfo();
		packet.platCode = BankCardInfo.PLAT_ALIPAY;
		packet.couponType = BankCardInfo.COUPON_TYPE_LUCKY;
		packet.amtType = "1";
		// The group screen overrides totalNum and ntfyRecvType after calling this.
		packet.totalNum = "1";
		packet.ntfyRecvType = BankCardInfo.RECV_TYPE_P2P;
		packet.ntfyRecvId = chatId;
		return packet;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.common_title_TV_left) {
			finish();
		} else if (id == R.id.packet_send) {
			String amount = amountEdit.getText().toString().trim();
			// Only emptiness is checked; the amount string is sent exactly as typed.
			if (TextUtils.isEmpty(amount)) {
				toastToMessage(R.string.app_packet_amount);
				return;
			}
			// buildPacket may be the group override, so only the fields common to both screens are
			// filled here.
			BankCardInfo packet = buildPacket();
			// Total and per-packet amount both get the same typed value, whatever the count.
			packet.totalAmount = amount;
			packet.amount = amount;
			packet.wishing = wishingEdit.getText().toString();
			packet.title = getString(R.string.app_lucky_packet);
			manager.receivePacket(packet, chatId, "");
			// The result is set without finishing, so the caller sees RESULT_OK only once this
			// screen closes.
			setResult(RESULT_OK);
		}
	}
}
