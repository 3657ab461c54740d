package com.ralreno.oncon.widget;

import android.view.View;

import butterknife.Unbinder;

import com.ralreno.oncon.R;

/**
 * NetImageVideoView 的视图绑定（ButterKnife.bind 按类名找到并执行）。
 */
public class NetImageVideoView_ViewBinding implements Unbinder {

    private NetImageVideoView target;

    public NetImageVideoView_ViewBinding(NetImageVideoView target, View source) {
        this.target = target;
        target.imageV = source.findViewById(R.id.imageV);
        target.progressL = source.findViewById(R.id.progressL);
        target.videoL = source.findViewById(R.id.videoL);
        target.videoV = source.findViewById(R.id.videoV);
    }

    @Override
    public void unbind() {
        NetImageVideoView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.imageV = null;
        target.progressL = null;
        target.videoL = null;
        target.videoV = null;
    }
}
