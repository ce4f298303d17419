/*
 * Defines the string language tags for the supported languages; Traditional Chinese has its own
 * tag, separate from the bare Simplified Chinese tag.
 */
package utils;

public class LanguageConstants {
    public static final String ENGLISH = "en";
    public static final String FRANCE = "fr";
    public static final String GERMAN = "de";
    public static final String ITALIAN = "it";
    public static final String JAPAN = "ja";
    public static final String TRADITIONAL_CHINESE = "zh-hant";
    public static final String SIMPLIFIED_CHINESE = "zh";
}
