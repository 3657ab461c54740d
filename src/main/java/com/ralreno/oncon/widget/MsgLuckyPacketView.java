package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralreno.oncon.R;

public class MsgLuckyPacketView extends MsgTextView {

    public MsgLuckyPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Packet, notice and refund messages all show the same lucky packet label.
     */
    @Override
    public int label() {
        return R.string.msg_label_lucky_packet;
    }
}
