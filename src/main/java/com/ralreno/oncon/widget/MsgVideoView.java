package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MsgVideoView extends MsgImageView {

    /**
     * Shows the video thumbnail using MsgImageView's loading rules.
     */
    public MsgVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
