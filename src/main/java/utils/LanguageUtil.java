/*
 * Sets the locale that app resources resolve against, with a path chosen by API level. From API
 * 24, attachBaseContext builds a new context from a configuration carrying the locale. Below 24 it
 * calls applyLanguage, which writes the locale into the existing Resources configuration and
 * pushes the change with updateConfiguration. Both paths turn the language string into a Locale
 * through SupportLanguageUtil.
 */
package utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtil {
    public static void applyLanguage(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = SupportLanguageUtil.getSupportLanguage(language);
        if (Build.VERSION.SDK_INT >= 24) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
            // Below API 24, setting the field alone does not change resources; updateConfiguration
            // applies it.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public static Context attachBaseContext(Context context, String language) {
        if (Build.VERSION.SDK_INT >= 24) {
            return createConfigurationResources(context, language);
        } else {
            // The context's own resources are changed in place, so the same context is returned.
            applyLanguage(context, language);
            return context;
        }
    }

    @TargetApi(24)
    private static Context createConfigurationResources(Context context, String language) {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // No language given: fall back to the system's preferred language
        Locale locale = TextUtils.isEmpty(language) ? SupportLanguageUtil.getSystemPreferredLanguage() : SupportLanguageUtil.getSupportLanguage(language);
        configuration.setLocale(locale);
        // Returns a new context built from this configuration, and the caller must use that
        // returned context.
        return context.createConfigurationContext(configuration);
    }
}
