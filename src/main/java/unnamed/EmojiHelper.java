package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.ralreno.oncon.api.core.im.core.OnconIMMessage;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息文字中的表情("[描述]")、扩展消息参数和位置消息的解析
 */
public class EmojiHelper {
    /**
     * Built once, when the class first loads, from the application instance available at that
     * moment.
     */
    public static final String SAVE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + MyApplication.getApplicationInstance().getPackageName() + File.separator + "video" + File.separator;
    public static final String audioDirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + MyApplication.getApplicationInstance().getPackageName() + File.separator + "audio" + File.separator;

    // 网络电话通知消息的正文，聊天列表中按通话行显示
    public static final String SIP_TEXT = "m1_extend_msg@@@example-chat@@@v1.0|||type=sip";
    /**
     * Both spellings have to be treated as the same call notice.
     */
    public static final String SIP_TEXT_ALT = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=sip";
    // 两种特殊表情消息
    public static final String TOKEN_E = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=e";
    public static final String TOKEN_F = "m1_extend_msg@@@ralreno-oncon@@@v1.0|||type=f";

    /**
     * Matches "[text]" with no brackets inside, so in "[[a]]" only "[a]" matches.
     */
    private static final Pattern FACE = Pattern.compile("\\[([^\\[\\]]+)\\]");

    public static HashMap<String, String> parseParams(String text) {
        return OnconIMMessage.parseExtMsg(text);
    }

    /**
     * 动态表情消息中的表情文件名(如 A01.gif)
     */
    public static String parseFaceName(String text) {
        // "name" takes priority; "face" is the fallback; empty string when neither is present.
        HashMap<String, String> params = parseParams(text);
        String name = params.get("name");
        if (name == null) {
            name = params.get("face");
        }
        return name == null ? "" : name;
    }

    /**
     * 位置消息：地址、经度、纬度
     */
    public static String[] splitLocation(String text) {
        HashMap<String, String> params = parseParams(text);
        // Always three entries, in the order address, longitude, latitude; a missing value becomes
        // "".
        return new String[]{value(params.get("loc")), value(params.get("long")), value(params.get("lat"))};
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }

    public static CharSequence parseEmoji(Context context, String text) {
        // The context is not used; the default 20 dp size applies.
        return parseEmoji(text, 20);
    }

    public static CharSequence parseEmoji(Context context, String text, TextView view, boolean small, boolean large) {
        // large wins over small: 28 dp, else 18 dp, else 20 dp. The view is not used.
        int dp = large ? 28 : small ? 18 : 20;
        return parseEmoji(text, dp);
    }

    public static CharSequence a(Context context, String text, TextView view, boolean small, boolean large) {
        return parseEmoji(context, text, view, small, large);
    }

    /**
     * 把文字中的"[描述]"换成对应的自带表情图，图边长为 sizeDp
     */
    public static CharSequence parseEmoji(String text, int sizeDp) {
        // Null text gives "" rather than throwing.
        if (text == null) {
            return "";
        }
        Context context = MyApplication.getApplicationInstance();
        HashMap<String, String> descToName = new HashMap<String, String>();
        HashMap<String, String> names = MyApplication.getFaceNames();
        // Description-to-name map built on every call, from the face lists keyed the same way.
        for (Map.Entry<String, String> e : MyApplication.getFaceDescs().entrySet()) {
            descToName.put(e.getValue(), names.get(e.getKey()));
        }
        SpannableString ss = new SpannableString(text);
        // Rounded to the nearest pixel. Example: 20 dp at density 1.5 gives 30.5, which becomes
        // 30.
        int px = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
        Matcher m = FACE.matcher(text);
        while (m.find()) {
            String name = descToName.get(m.group(1));
            if (name == null) {
                // Brackets with unknown text stay as plain text.
                continue;
            }
            try {
                // getFaceResId throws when the drawable is absent, and the catch below keeps the
                // text.
                Drawable d = context.getResources().getDrawable(FaceResourceMapper.getFaceResId(name));
                d.setBounds(0, 0, px, px);
                // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the image.
                ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BASELINE), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                // 没有该表情图时保留文字
            }
        }
        return ss;
    }
}
