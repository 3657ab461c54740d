package com.ralreno.oncon.app.luckypacket;

import android.text.TextUtils;

import unnamed.ContactNameResolver;

/**
 * 专属红包详情：另外列出指定的领取人
 */
public class PacketDetailSpecialActivity extends PacketDetailActivity {

	@Override
	public void showPacket() {
		super.showPacket();
		if (!packet.couponRecvs.isEmpty()) {
			ContactNameResolver resolver = ContactNameResolver.obtain(this);
			StringBuilder sb = new StringBuilder(infoView.getText());
			for (String mobile : packet.couponRecvs) {
				// A newline is added only when the text is not empty, so there is never a leading
				// blank line.
				sb.append(TextUtils.isEmpty(sb) ? "" : "\n").append(resolver.getDisplayName(mobile));
			}
			infoView.setText(sb);
		}
	}
}
