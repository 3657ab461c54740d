package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.oncon.application.MyApplication;

/**
 * The names MyApplication and the session code use for LocaleUtils' saved-locale handling.
 */
public class LocaleHelper extends LocaleUtils {

    public static boolean hasSavedLocale(Context context) {
        // Null and empty saved values both count as none.
        return !TextUtils.isEmpty(getSavedSystemLanguage(context));
    }

    public static void saveLocale(Context context, String language, String country) {
        saveSystemLanguage(context, language, country);
    }

    public static String getSavedLocale(Context context) {
        return getSavedSystemLanguage(context);
    }

    public static Context wrapContext(Context context, String language, String country) {
        return setAppLocale(context, language, country);
    }

    public static Context applyDefaultLocale(Context context) {
        return applySavedLocale(context);
    }

    public static boolean isLocaleChanged(Context context) {
        return isLanguageChanged(context);
    }

    public static void initLocale(Context context, boolean followSystem) {
        setFollowSystemLanguage(context, followSystem);
    }

    /**
     * Saves the language as the chosen one and applies it.
     */
    public static void applyLocale(Context context, String language, String country) {
        updateLocale(context, language, country);
    }

    /**
     * Applies the language in use now: the saved system language when following the system,
     * else the chosen one.
     */
    public static void applyCurrentLocale(Context context) {
        String[] arr = splitLocale(getCurrentLanguage(context));
        // A value that splits into fewer than two parts is ignored, and nothing is applied.
        if (arr.length >= 2) {
            updateLocale(context, arr[0], arr[1]);
        }
    }

    public static void refresh() {
        // Uses the application context, so it can run without an activity.
        applyCurrentLocale(MyApplication.getApplicationInstance());
    }

    /**
     * Forgets the chosen language, so the app follows the system language again.
     */
    public static void clearLocale() {
        // Both keys go in one edit. apply writes to disk later, but reads right after already see
        // the removal.
        getPreferences(MyApplication.getApplicationInstance()).edit()
                .remove("defaultLanguage").remove("followSysLanguage").apply();
    }

    public static void reset() {
        clearLocale();
    }
}
