package com.ralreno.oncon.activity.friendcircle;

import android.content.Context;

/**
 * 动态详情里的一条评论：与 CommentLayout 相同，回复、删除交给详情界面。
 */
public class CommentDeailLayout extends CommentLayout {

    public CommentDeailLayout(Context context, final FriendCircleActivity.CommentActionCallback actionCallback) {
        // Each row callback is passed straight to the detail screen; showKeyboard becomes
        // onCommentInputRequested.
        super(context, new FriendCircleActivity.CommentCallback() {
            @Override
            public void showKeyboard() {
                actionCallback.onCommentInputRequested();
            }

            @Override
            public void replyComment(int position, String commentId) {
                actionCallback.onReplyComment(position, commentId);
            }

            @Override
            public void deleteComment(int position, String commentId) {
                actionCallback.onDeleteComment(position, commentId);
            }
        }, 0);
    }

    /** The time and latest flag are not shown; the index is what reply and delete report. */
    public void bindComment(String fromName, String body, String mobile, String commentId, String replayLevel,
                            String toName, String toMobile, String time, boolean isLatest, int index) {
        // Set before binding so reply and delete report this comment's index.
        position = index;
        bindComment(fromName, body, mobile, commentId, replayLevel, toName, toMobile);
    }
}
