package com.ralreno.oncon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 群设置页头部的成员网格。
 */
public class HeaderGridView extends GridView {

    /**
     * Adds nothing to GridView and behaves as a plain grid.
     */
    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
