package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MsgDeviceView extends TextView {

    /**
     * Plain TextView; none of MsgTextView's label formatting applies here.
     */
    public MsgDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
