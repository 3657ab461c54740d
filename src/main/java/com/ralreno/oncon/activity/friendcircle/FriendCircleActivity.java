package com.ralreno.oncon.activity.friendcircle;

/**
 * 朋友圈界面的回调接口：评论行（CommentLayout）和动态详情（UI_MyDomainTextDetailActivity）用到。
 */
public class FriendCircleActivity {

    /** What a comment row asks of the feed. */
    public interface CommentCallback {
        /**
         * CommentDeailLayout maps this to onCommentInputRequested.
         */
        void showKeyboard();

        void replyComment(int position, String commentId);

        void deleteComment(int position, String commentId);
    }

    /** What the detail screen's likes and comments ask of it. */
    public interface CommentActionCallback {
        void onLikeChanged(int pos, int type);

        /**
         * commentIndex is the index the comment row was bound with.
         */
        void onDeleteComment(int commentIndex, String commentId);

        void onReplyComment(int commentIndex, String commentId);

        void onComment(int commentIndex);

        void onCommentInputRequested();
    }
}
