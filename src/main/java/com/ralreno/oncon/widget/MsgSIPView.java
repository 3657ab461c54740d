package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.ralreno.oncon.R;

public class MsgSIPView extends MsgTextView {

    public MsgSIPView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Same call label as MsgSIPCallView.
     */
    @Override
    public int label() {
        return R.string.msg_label_call;
    }
}
