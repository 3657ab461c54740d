// Stand-in for Umeng share SDK's ShareAction: collects a share; the share service is absent, so it reports an error.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    public Activity activity;
    public SHARE_MEDIA platform;
    public String text;
    public ShareContent content;
    public UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        this.content = content;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        UMShareAPI.get(activity).doShare(activity, this, callback);
    }
}
