package com.ralreno.oncon.app.luckypacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralreno.oncon.R;
import com.ralreno.oncon.data.GroupMemberData;

import java.util.HashMap;

import unnamed.BankCardInfo;
import unnamed.LuckyPacketManager;

/**
 * 群聊发红包：可填个数，选定领取人时为专属红包（"data" 为群号）
 */
public class LuckyPacketGroupActivity extends LuckyPacketPersonActivity {

	public HashMap<String, GroupMemberData> selected = new HashMap<String, GroupMemberData>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		numEdit.setVisibility(View.VISIBLE);
		receiversView.setVisibility(View.VISIBLE);
		receiversView.setOnClickListener(this);
	}

	@Override
	public BankCardInfo buildPacket() {
		BankCardInfo packet = super.buildPacket();
		String num = numEdit.getText().toString().trim();
		// A blank count defaults to "1". The text is sent as typed and is not checked as a number.
		packet.totalNum = TextUtils.isEmpty(num) ? "1" : num;
		packet.ntfyRecvType = BankCardInfo.RECV_TYPE_GROUP;
		// Choosing receivers makes the packet special and forces the count to the number of
		// receivers. For example, 3 chosen with 10 typed sends "3".
		if (!selected.isEmpty()) {
			packet.couponType = BankCardInfo.TYPE_SPECIAL;
			packet.couponRecvs.addAll(selected.keySet());
			packet.totalNum = String.valueOf(selected.size());
		}
		return packet;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.packet_receivers) {
			// The current selection is passed so the list opens with those members checked.
			manager.openGroupMemberList(chatId, selected);
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LuckyPacketManager.REQUEST_CODE_GROUP && resultCode == RESULT_OK && data != null) {
			// The returned map replaces the whole selection.
			selected = (HashMap<String, GroupMemberData>) data.getSerializableExtra("selected");
			receiversView.setText(getString(R.string.app_packet_receivers, selected.size()));
		}
	}
}
