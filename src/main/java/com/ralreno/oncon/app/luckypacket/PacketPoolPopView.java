package com.ralreno.oncon.app.luckypacket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralreno.oncon.R;

import java.util.List;

import unnamed.BankCardInfo;
import unnamed.ChatMessageType;
import unnamed.LuckyPacketManager;

/**
 * 聊天界面右上角的红包池提示：有未领取的红包时显示个数，点击打开红包池
 */
public class PacketPoolPopView extends TextView {

	public LuckyPacketManager manager;
	public List<BankCardInfo> packets;
	public String type, chatId;

	public PacketPoolPopView(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	public PacketPoolPopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public void bind(ChatMessageType.ChatKind kind, String chatId) {
		this.type = kind.name();
		this.chatId = chatId;
		if (manager == null) {
			manager = new LuckyPacketManager(getContext());
		}
		// packets is read at click time, so the pool opens with the latest loaded list, which is
		// null before the first reply.
		setOnClickListener(v -> manager.openPacketPool(type, this.chatId, packets));
		manager.loadPacketList(String.valueOf(LuckyPacketManager.REQUEST_TYPE_FIRST), "1", (success, list) -> {
			// After release sets manager to null, a late reply is ignored and the view is left as
			// it is.
			if (manager == null) {
				return;
			}
			// The list is stored even when the load failed.
			packets = list;
			if (success && list != null && !list.isEmpty()) {
				setText(getContext().getString(R.string.packet_pool_count, list.size()));
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.GONE);
			}
		});
	}

	public void release() {
		manager = null;
		setOnClickListener(null);
	}
}
