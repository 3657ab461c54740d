// Stand-in for Umeng share SDK's ShareContent: the media of one share.
package com.umeng.socialize;

import com.umeng.socialize.media.BaseMediaObject;

public class ShareContent {
    public BaseMediaObject mMedia;
}
