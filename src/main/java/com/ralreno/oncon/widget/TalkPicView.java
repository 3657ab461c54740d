package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TalkPicView extends MsgImageView {

    public TalkPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
