// Stand-in for Umeng share SDK's UMShareAPI: no share/login platform is installed here, so every request ends in onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onError(platform, 0, new Throwable(platform + " login is not available"));
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        doOauthVerify(activity, platform, listener);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, 1, null);
        }
    }

    public void doShare(Activity activity, ShareAction action, UMShareListener listener) {
        if (listener != null) {
            listener.onError(action.platform, new Throwable(action.platform + " share is not available"));
        }
    }
}
