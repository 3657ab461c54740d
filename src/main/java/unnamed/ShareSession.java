package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.ralreno.oncon.activity.friendcircle.FriendCircleSendTxtActivity;
import com.ralreno.oncon.app.im.contact.ContactMsgCenterActivity2;

/**
 * 一次应用内分享：保存分享的网页内容，show 时按目标打开选好友界面或发好友圈界面（launch 18 为链接）
 */
public class ShareSession {

    public enum ShareTarget {
        SEND_FRIEND, SEND_FRIEND_CIRCLE
    }

    public final Activity activity;
    public ShareSuccessListener successListener;
    public ShareTarget target;
    public String shareTag;
    public String title;
    public String content;
    public String channel;
    public String shareId;
    public String url;
    public String imageUrl;
    public boolean forceSend;
    public int flags;
    public boolean silent;

    public ShareSession(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only stores the values; nothing is opened until show().
     */
    public void setShareData(String shareTag, String title, String content, String channel, String shareId,
                             String url, String imageUrl, boolean forceSend, int flags, boolean silent) {
        this.shareTag = shareTag;
        this.title = title;
        this.content = content;
        this.channel = channel;
        this.shareId = shareId;
        this.url = url;
        this.imageUrl = imageUrl;
        this.forceSend = forceSend;
        this.flags = flags;
        this.silent = silent;
    }

    public void setTarget(ShareTarget target) {
        this.target = target;
    }

    /**
     * Any target other than SEND_FRIEND_CIRCLE, including null, opens the friend picker.
     */
    public void show() {
        Intent intent;
        if (target == ShareTarget.SEND_FRIEND_CIRCLE) {
            intent = new Intent(activity, FriendCircleSendTxtActivity.class);
            // The friend circle screen gets the link as content_url and no image, while the friend
            // picker takes detail_url and image_url.
            intent.putExtra("content_url", url);
        } else {
            intent = new Intent(activity, ContactMsgCenterActivity2.class);
            intent.putExtra("detail_url", url);
            intent.putExtra("image_url", imageUrl);
        }
        // launch 18 marks the content as a link; both screens read title and brief.
        intent.putExtra("launch", 18);
        intent.putExtra("title", title);
        intent.putExtra("brief", content);
        activity.startActivity(intent);
    }
}
