package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MsgSendStatusView extends TextView {

    /**
     * Plain TextView; its text is set by whoever binds the row.
     */
    public MsgSendStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
