package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MsgTipView extends TextView {

    /**
     * Plain TextView with no message binding of its own.
     */
    public MsgTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
