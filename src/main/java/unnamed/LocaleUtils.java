/*
 * Keeps the app's chosen language in the private "locale" preferences as a "language_country"
 * string, and uses "Default" to mean no explicit choice. It also stores the system language and
 * two flags: whether to follow the system language and whether it changed. updateLocale saves the
 * choice and applies it. On API 24 and later it returns a configuration context; on older versions
 * it updates the shared Resources in place. Callers must use the returned Context.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleUtils {

    /**
     * Splits "en_US" into ["en", "US"]. Callers index both [0] and [1], so stored values need an
     * underscore.
     */
    public static String[] splitLocale(String language) {
        return language.split("_");
    }

    public static Context setAppLocale(Context context, String language, String country) {
        // Reads the stored pair, or "Default_Default" when nothing is saved.
        String[] languageAndCountry = splitLocale(getDefaultLanguage(context, "", ""));

        // In English-only mode the requested pair is applied directly and no change flag is
        // written.
        if (LocaleConfig.mode == LocaleConfig.LanguageMode.ENGLISH_ONLY) {
            context = updateLocale(context, language, country);
        } else {

            if (isFollowSystemLanguage(context)) {

                // The changed flag is true only when a real stored choice differs from the
                // requested pair. For example, stored "fr_FR" with requested en/US sets it, while
                // a "Default" stored value clears it.
                if ("Default".equals(languageAndCountry[0]) || "Default".equals(languageAndCountry[1])
                ) {
                    setLanguageChanged(context, false);
                } else if (languageAndCountry[0].equals(language) && languageAndCountry[1].equals(country)) {
                    setLanguageChanged(context, false);
                } else {
                    setLanguageChanged(context, true);
                }
                context = updateLocale(context, language, country);
            } else {
                // When not following the system, the stored choice wins over the requested
                // arguments.
                context = updateLocale(context, languageAndCountry[0], languageAndCountry[1]);
            }

        }
        return context;
    }

    /**
     * Returns the stored default, or "en_US" in English-only mode. When following the system it
     * returns the saved system language, which is "" if never saved.
     */
    public static String getCurrentLanguage(Context context) {
        if (LocaleConfig.mode == LocaleConfig.LanguageMode.ENGLISH_ONLY) {
            return getDefaultLanguage(context, "en", "US");
        } else {
            if (isFollowSystemLanguage(context)) {
                return getSavedSystemLanguage(context);
            } else {
                return getDefaultLanguage(context, "", "");
            }
        }
    }


    public static void saveSystemLanguage(Context context, String language, String country) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("current_sys_language", language + "_" + country);
        editor.apply();
    }

    public static Context updateLocale(Context context, String language, String country) {
        // A "Default" language or country is applied but not persisted, so the last real choice
        // survives.
        if (!language.equals("Default") && !country.equals("Default")) {
            saveDefaultLanguage(context, language, country);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return createLocaleContext(context, language, country);

        } else {
            return updateLegacyLocale(context, language, country);
        }
    }

    public static Context applySavedLocale(Context context) {
        // With nothing saved this yields Default/Default. updateLocale then neither saves nor
        // changes the locale.
        String localeString = getDefaultLanguage(context, "Default", "Default");
        String[] split = splitLocale(localeString);
        return updateLocale(context, split[0], split[1]);
    }

    public static Context updateLegacyLocale(Context context, String language, String country) {
        // A "Default" part leaves the configuration untouched.
        if (language.equals("Default") || country.equals("Default")) {
            return context;
        }
        Locale locale = new Locale(language, country);
        // Changes the process-wide default locale, not only this context's resources.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets right-to-left locales flip the layout direction; only available from API 17.
            configuration.setLayoutDirection(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    public static String getSavedSystemLanguage(Context context) {
        SharedPreferences preferences = getPreferences(context);
        String language = preferences
                .getString("current_sys_language", "");
        return language;
    }


    public static String getDefaultLanguage(Context context, String defaultLanguage, String defaultCountry) {
        SharedPreferences preferences = getPreferences(context);
        // If either fallback part is empty, the fallback becomes "Default_Default".
        if (TextUtils.isEmpty(defaultLanguage) || TextUtils.isEmpty(defaultCountry)) {
            return preferences.getString("defaultLanguage", "Default_Default");
        } else {
            return preferences.getString("defaultLanguage", defaultLanguage + "_" + defaultCountry);
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Context createLocaleContext(Context context, String language, String country) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // For a "Default" part the current configuration is left unchanged, but a configuration
        // context is still returned.
        if (!language.equals("Default") && !country.equals("Default")) {
            Locale locale = new Locale(language, country);
            Locale.setDefault(locale);
            configuration.setLocale(locale);
            configuration.setLayoutDirection(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context.createConfigurationContext(configuration);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("locale", Context.MODE_PRIVATE);
    }

    public static void saveDefaultLanguage(Context context, String language, String country) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString("defaultLanguage", language + "_" + country);
        editor.apply();
    }

    public static boolean isLanguageChanged(Context context) {
        return getPreferences(context).getBoolean("LANGUAGE_CHANGED", false);
    }

    public static void setFollowSystemLanguage(Context context, boolean isChecked) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("followSysLanguage", isChecked);
        editor.apply();
    }

    public static boolean isFollowSystemLanguage(Context context) {
        // Defaults to true, so the system language is followed until the user turns it off.
        return getPreferences(context).getBoolean("followSysLanguage", true);
    }

    public static void setLanguageChanged(Context context, boolean changed) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean("LANGUAGE_CHANGED", changed);
        editor.apply();
    }


}
