package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天行两侧的头像。
 */
public class MsgRoundAngleImageView extends HeadImageView {

    /**
     * Inherits HeadImageView loading, including its check that drops late group results.
     */
    public MsgRoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
