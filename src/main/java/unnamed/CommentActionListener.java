package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.ralreno.oncon.R;
import com.ralreno.oncon.activity.friendcircle.FriendCircleActivity;
import com.ralreno.oncon.data.AccountData;

/**
 * 朋友圈动态上的评论按钮: 选择点赞（已赞时为取消赞）或开始写评论 (commentIndex 为 -1 表示评论动态本身)
 * A like or unlike goes to the server first; the callback hears of it (type 0 liked, 1 unliked)
 * only when the server took it.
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
        // The first item reads unlike or like according to isHit as given when the listener was
        // built.
        String[] items = {context.getString(isHit ? R.string.fc_unlike : R.string.fc_like), context.getString(R.string.fc_comment)};
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // Sends the opposite of the current like state.
                    like(!isHit);
                } else {
                    // Records which comment is being answered before asking for input, so the
                    // input sees the right target.
                    callback.onComment(commentIndex);
                    callback.onCommentInputRequested();
                }
            }
        }).show();
    }

    public void like(final boolean like) {
        new Thread() {
            @Override
            public void run() {
                // Network call on a plain worker thread, so the UI thread is never blocked.
                FriendCircleClient client = new FriendCircleClient(context, null);
                String phone = AccountData.getInstance().getBindphonenumber();
                ApiResult result = like ? client.likeFeed(phone, feedId) : client.cancelFeedLike(phone, feedId);
                // Success is a non-null result with code "0". onLikeChanged then runs on this
                // worker thread, not the UI thread.
                if (result != null && "0".equals(result.getCode())) {
                    callback.onLikeChanged(commentIndex, like ? 0 : 1);
                } else if (context instanceof Activity) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.fc_like_fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }
}
