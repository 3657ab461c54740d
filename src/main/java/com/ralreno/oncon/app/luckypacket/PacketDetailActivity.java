package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;

import java.util.ArrayList;

import unnamed.ApiResult;
import unnamed.BankCardInfo;
import unnamed.ContactNameResolver;
import unnamed.CouponPayee;
import unnamed.CouponService;

/**
 * 红包详情：向服务器查询后显示金额、领取情况和领取人
 */
public class PacketDetailActivity extends AppListActivity {

	public BankCardInfo packet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_lucky_packet));
		packet = (BankCardInfo) getIntent().getSerializableExtra("data");
		if (packet == null) {
			finish();
			return;
		}
		// The passed data is shown at once, then shown again after the query.
		showPacket();
		showProgressDialog(R.string.wait, true);
		new Thread(() -> {
			// The query runs on a background thread, and showPacket runs again on the UI thread
			// afterwards.
			ApiResult result = new CouponService(this).queryCouponDetail(packet);
			hideProgressDialog();
			// Status "0" is success. Any other status shows the message, but the packet is still
			// redrawn with what it holds.
			if (!"0".equals(result.getStatus())) {
				toastToMessage(result.getMessage());
			}
			runOnUiThread(this::showPacket);
		}).start();
	}

	public void showPacket() {
		showInfo(getString(R.string.app_packet_detail, packet.title, packet.wishing, packet.totalAmount,
				packet.payNum, packet.totalNum));
		ContactNameResolver resolver = ContactNameResolver.obtain(this);
		ArrayList<String> payees = new ArrayList<String>();
		// payees must not be null.
		for (CouponPayee p : packet.payees) {
			payees.add(getString(R.string.app_packet_payee, resolver.getDisplayName(p.mobile), p.amount));
		}
		showRows(payees);
	}
}
