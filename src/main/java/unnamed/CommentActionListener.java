package unnamed;

import android.content.Context;
import android.view.View;

import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;

/**
 * 朋友圈动态上的评论按钮: 开始写评论 (commentIndex 为 -1 表示评论动态本身)
 */
public class CommentActionListener implements View.OnClickListener {
    public Context context;
    public FriendCircleActivity.CommentActionCallback callback;
    public int commentIndex;
    public String feedId;
    public boolean isHit;

    public CommentActionListener(Context context, FriendCircleActivity.CommentActionCallback callback,
            int commentIndex, String feedId, boolean isHit) {
        this.context = context;
        this.callback = callback;
        this.commentIndex = commentIndex;
        this.feedId = feedId;
        this.isHit = isHit;
    }

    @Override
    public void onClick(View v) {
        callback.onComment(commentIndex);
        callback.onCommentInputRequested();
    }
}
