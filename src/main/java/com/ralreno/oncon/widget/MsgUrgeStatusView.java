package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MsgUrgeStatusView extends TextView {

    /**
     * Plain TextView; it has no label and does no message parsing.
     */
    public MsgUrgeStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
