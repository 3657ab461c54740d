package unnamed;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

/**
 * 通过友盟分享到第三方平台；没有平台时不分享
 */
public class UmengShare {

    public static void share(Activity activity, SHARE_MEDIA platform, BaseMediaObject media) {
        ShareContent content = new ShareContent();
        content.mMedia = media;
        share(activity, platform, content);
    }

    public static void share(Activity activity, SHARE_MEDIA platform, ShareContent content) {
        if (platform == null) {
            return;
        }
        String text = content.mMedia == null ? "" : StringUtils3.nullToEmpty(content.mMedia.description);
        new ShareAction(activity).setPlatform(platform).setShareContent(content).withText(text).share();
    }
}
