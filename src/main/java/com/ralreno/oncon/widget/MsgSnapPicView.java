package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MsgSnapPicView extends MsgImageView {

    /**
     * Loads exactly as MsgImageView does: local file first, otherwise a download.
     */
    public MsgSnapPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
