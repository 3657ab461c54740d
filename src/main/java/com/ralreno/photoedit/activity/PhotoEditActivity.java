package com.ralreno.photoedit.activity;

import com.ralreno.drawimage.DrawActivity;

/**
 * 截图编辑：在截图上涂画后保存，保存路径以 BackgroundBitmapPath 返回；finishEvent 说明返回后做什么（分享）。
 */
public class PhotoEditActivity extends DrawActivity {

    public enum FinishEvent {
        SHARE
    }
}
