package unnamed;

import android.content.Context;

/**
 * 语言切换界面使用的语言设置
 */
public class LanguageHelper extends LocaleHelper {

    /**
     * The same call as initLocale, under the name the language screen uses.
     */
    public static void setUseSystemLanguage(Context context, boolean useSystem) {
        setFollowSystemLanguage(context, useSystem);
    }
}
