/*
 * Reads the saved language choice from shared preferences and, unless it is "follow the system",
 * sets the matching Locale on the application context's resources. Because the change is made on
 * the application's Resources, strings fetched through that context afterwards come in the chosen
 * language, as AppTest shows with a Chinese toast after init.
 */
package com.solmerex.languagelib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language saved in the "app_info" preferences to the application's resources.
 */
public class MultiLanguageUtil {
    // key of the saved LanguageType value
    public static final String SAVE_LANGUAGE = "save_language";

    public static void init(Context context) {
        // When nothing is saved yet, the default LANGUAGE_FOLLOW_SYSTEM maps to a null locale, so
        // init changes nothing.
        int type = CommSharedUtil.getInstance(context).getInt(SAVE_LANGUAGE, LanguageType.LANGUAGE_FOLLOW_SYSTEM);
        Locale locale = getLocale(type);
        // follow the system: the system's locale stays
        if (locale == null)
            return;
        Resources resources = context.getApplicationContext().getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // updateConfiguration is needed for the locale to take effect; setLocale alone only
        // changes the Configuration object.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * Turns a LanguageType constant into a Locale; any value not listed, including the
     * follow-the-system type, yields null.
     */
    private static Locale getLocale(int type) {
        switch (type) {
            case LanguageType.LANGUAGE_CHINESE_SIMPLIFIED:
                return Locale.SIMPLIFIED_CHINESE;
            case LanguageType.LANGUAGE_EN:
                return Locale.ENGLISH;
            case LanguageType.LANGUAGE_GERMAN:
                return Locale.GERMANY;
            case LanguageType.LANGUAGE_FRANCE:
                return Locale.FRANCE;
            case LanguageType.LANGUAGE_ITALIAN:
                return Locale.ITALY;
            case LanguageType.LANGUAGE_TAIWAN:
                return Locale.TRADITIONAL_CHINESE;
            case LanguageType.LANGUAGE_JAPAN:
                return Locale.JAPAN;
            case LanguageType.LANGUAGE_KOREA:
                return Locale.KOREA;
            default:
                return null;
        }
    }
}
