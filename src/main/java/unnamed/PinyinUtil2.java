package unnamed;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 汉字转拼音（小写，无声调、无空格）
 */
public class PinyinUtil2 {

    public static Transliterator transliterator;

    /**
     * null or "" gives "". The method is synchronized because one transliterator is created lazily
     * and shared.
     */
    public static synchronized String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).replace(" ", "").toLowerCase(Locale.US);
    }
}
