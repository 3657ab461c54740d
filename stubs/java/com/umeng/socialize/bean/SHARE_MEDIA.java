// Stand-in for Umeng share SDK's SHARE_MEDIA: the share/login platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, TENCENT, EMAIL, SMS, FACEBOOK, TWITTER
}
