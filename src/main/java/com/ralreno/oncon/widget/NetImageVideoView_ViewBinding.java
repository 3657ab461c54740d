package com.ralreno.oncon.widget;

import android.view.View;

import com.ralreno.oncon.R;

/**
 * NetImageVideoView 的视图绑定（ButterKnife.a 按类名找到并执行）。
 */
public class NetImageVideoView_ViewBinding {

    public NetImageVideoView_ViewBinding(NetImageVideoView target, View source) {
        // Each id must exist in the inflated layout, or its field is left null.
        target.imageV = source.findViewById(R.id.imageV);
        target.progressL = source.findViewById(R.id.progressL);
        target.videoL = source.findViewById(R.id.videoL);
        target.videoV = source.findViewById(R.id.videoV);
    }
}
