package unnamed;

/**
 * 语言模式：可切换语言，或只用英文
 */
public class LanguageSettings {

    public enum LanguageMode {
        LANGUAGE_MODIFIABLE, ENGLISH_ONLY
    }

    /**
     * Public and mutable. LocaleConfig.mode copies it once, so later changes do not reach that
     * copy.
     */
    public static LanguageMode languageMode = LanguageMode.LANGUAGE_MODIFIABLE;
}
