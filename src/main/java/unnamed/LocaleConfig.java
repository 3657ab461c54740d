package unnamed;

/**
 * LocaleUtils reads the language mode under this name; it is the one set in LanguageSettings.
 */
public class LocaleConfig extends LanguageSettings {

    /**
     * Read once when the class loads. Later assignments to languageMode do not change mode.
     */
    public static LanguageMode mode = languageMode;
}
