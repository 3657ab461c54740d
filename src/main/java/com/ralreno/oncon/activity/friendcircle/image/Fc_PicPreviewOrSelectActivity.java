package com.ralreno.oncon.activity.friendcircle.image;

/**
 * 图片预览与选择的回调接口（Fc_LocalImageView 通知预览界面）。
 */
public class Fc_PicPreviewOrSelectActivity {

    public interface TextCallback {
        /**
         * addnum is the total number of selected pictures in the list, not an increment.
         */
        void onSelectNumChanged(int addnum);

        void onLimitReached();
    }
}
