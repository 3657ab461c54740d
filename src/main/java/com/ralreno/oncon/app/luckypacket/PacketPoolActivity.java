package com.ralreno.oncon.app.luckypacket;

import android.os.Bundle;

import com.ralreno.oncon.R;
import com.ralreno.oncon.app.AppListActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BankCardInfo;
import unnamed.ContactNameResolver;
import unnamed.LuckyPacketManager;

/**
 * 红包池：未领取的红包列表，点击拆红包
 */
public class PacketPoolActivity extends AppListActivity {

	public List<BankCardInfo> packets;
	public LuckyPacketManager manager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setTitle(getString(R.string.app_packet_pool));
		manager = new LuckyPacketManager(this);
		// A missing extra becomes an empty list, so the loop and the click handler need no null
		// checks.
		packets = (List<BankCardInfo>) getIntent().getSerializableExtra("couponBaseInfos");
		if (packets == null) {
			packets = new ArrayList<BankCardInfo>();
		}
		ContactNameResolver resolver = ContactNameResolver.obtain(this);
		ArrayList<String> names = new ArrayList<String>();
		for (BankCardInfo p : packets) {
			names.add(resolver.getDisplayName(p.couponSender) + "  " + p.title);
		}
		showRows(names);
		// position indexes packets directly, because the rows were built from packets in the same
		// order.
		listView.setOnItemClickListener((parent, view, position, id) -> manager.loadAndOpenPacket(packets.get(position)));
	}
}
