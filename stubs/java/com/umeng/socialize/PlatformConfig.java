// Stand-in for Umeng share SDK's PlatformConfig: no platform keys are configured here.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {

    public interface Platform {
        boolean isConfigured();
    }

    public static Platform getPlatform(final SHARE_MEDIA media) {
        return new Platform() {
            @Override
            public boolean isConfigured() {
                return false;
            }
        };
    }
}
