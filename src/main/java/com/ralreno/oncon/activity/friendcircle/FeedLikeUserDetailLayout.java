package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.BlogLike;
import unnamed.ContactNameResolver;

/**
 * 动态详情里点赞的人：一行名字，以逗号分隔。
 */
public class FeedLikeUserDetailLayout extends TextView {

    public FeedLikeUserDetailLayout(Context context) {
        super(context);
        // These paddings are raw pixels, not dp.
        setPadding(16, 8, 16, 8);
    }

    public void bindLikes(ArrayList<BlogLike> likes, ContactNameResolver nameResolver) {
        StringBuilder names = new StringBuilder();
        for (BlogLike like : likes) {
            // Likes without a phone, or whose name resolves empty, are skipped. The first name
            // gets a heart, later ones a comma; no likes gives empty text.
            String name = TextUtils.isEmpty(like.phone) ? "" : nameResolver.resolveNameOrNick(like.phone, true, false);
            if (!TextUtils.isEmpty(name)) {
                names.append(names.length() == 0 ? "\u2665 " : ", ").append(name);
            }
        }
        setText(names);
    }
}
