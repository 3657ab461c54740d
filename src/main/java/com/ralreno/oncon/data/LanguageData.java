package com.ralreno.oncon.data;

/**
 * A plain holder of a full language name and its abbreviation.
 */
public class LanguageData {
    public String languageFullName;
    public String languageAbbreviation;
}
