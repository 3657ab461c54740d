package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ralreno.oncon.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 按分享方式名称分享一段文字：短信走系统短信，其它平台走友盟，未知的交给系统分享
 */
public class TextShareHelper {
    /**
     * TAGS and PLATFORMS are parallel arrays: entry i of one matches entry i of the other, so keep
     * their order and length equal.
     */
    private static final int[] TAGS = {R.string.share_weixin, R.string.share_wxcircle, R.string.share_qq,
            R.string.share_qzone, R.string.share_sina, R.string.share_tencent, R.string.share_email,
            R.string.share_facebook, R.string.share_twitter};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.EMAIL,
            SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TWITTER};

    public static void shareText(Activity activity, String shareTag, String text) {
        // Tags are compared, ignoring case, with the localized string resources, so shareTag must
        // be the display name in the current language.
        if (activity.getString(R.string.share_sms).equalsIgnoreCase(shareTag)) {
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", text));
            return;
        }
        for (int i = 0; i < TAGS.length; i++) {
            if (activity.getString(TAGS[i]).equalsIgnoreCase(shareTag)) {
                new ShareAction(activity).setPlatform(PLATFORMS[i]).withText(text).share();
                return;
            }
        }
        // No known tag matched: fall back to the system chooser, titled with shareTag.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, shareTag));
    }
}
