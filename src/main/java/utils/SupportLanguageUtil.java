/*
 * Maps a language tag from LanguageConstants to a Java Locale through a static table. Any other
 * tag, null included, falls back to the system's first preferred locale.
 */
package utils;

import android.os.Build;
import android.os.LocaleList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The languages of LanguageConstants and their locales; any other tag falls back to the system's
 * preferred language.
 */
public class SupportLanguageUtil {
    /**
     * Double-brace initialisation: an anonymous HashMap subclass whose instance block fills the
     * seven entries once, when the class loads.
     */
    private static Map<String, Locale> mSupportLanguages = new HashMap<String, Locale>() {{
        put(LanguageConstants.ENGLISH, Locale.ENGLISH);
        put(LanguageConstants.SIMPLIFIED_CHINESE, Locale.SIMPLIFIED_CHINESE);
        put(LanguageConstants.TRADITIONAL_CHINESE, Locale.TRADITIONAL_CHINESE);
        put(LanguageConstants.FRANCE, Locale.FRANCE);
        put(LanguageConstants.GERMAN, Locale.GERMANY);
        put(LanguageConstants.ITALIAN, Locale.ITALY);
        put(LanguageConstants.JAPAN, Locale.JAPAN);
    }};

    public static Locale getSupportLanguage(String language) {
        if (mSupportLanguages.containsKey(language)) {
            return mSupportLanguages.get(language);
        }
        return getSystemPreferredLanguage();
    }

    public static Locale getSystemPreferredLanguage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N users can rank several languages, and index 0 is their top choice.
            return LocaleList.getDefault().get(0);
        }
        return Locale.getDefault();
    }
}
