package unnamed;

import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * 正文中的网址、电话、邮箱变成可点击的链接
 */
public class TextFormatter {

    public static SpannableString format(String content) {
        SpannableString text = new SpannableString(content);
        // Only these three kinds become links; map addresses stay plain text.
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
        return text;
    }
}
