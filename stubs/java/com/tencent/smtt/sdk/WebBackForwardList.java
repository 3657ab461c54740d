// Stand-in for Tencent X5's WebBackForwardList: hands on to android.webkit.WebBackForwardList.
package com.tencent.smtt.sdk;

import android.webkit.WebHistoryItem;

public class WebBackForwardList {
    private final android.webkit.WebBackForwardList list;

    public WebBackForwardList(android.webkit.WebBackForwardList list) {
        this.list = list;
    }

    public WebHistoryItem getItemAtIndex(int index) {
        return list.getItemAtIndex(index);
    }
}
