// Stand-in for Umeng share SDK's UMWeb: a web page to share.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {
    public String url;

    public UMWeb(String url) {
        this.url = url;
    }
}
