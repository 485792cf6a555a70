package com.longtailvideo.jwplayer.utils;

import java.util.Locale;

public final class LanguageUtils {
    /**
     * Gives the English name of a language code, trying shorter prefixes when the full code is
     * unknown. For example, "en-US" may resolve through "en" to "English".
     */
    public static String getLanguageName(String isoLanguage, String defaultValue) {
        String languageName = null;

        if (isoLanguage != null) {
            languageName = new Locale(isoLanguage).getDisplayLanguage(Locale.ENGLISH);

            // Language not known? Try its first two letters
            if (languageName.isEmpty() && isoLanguage.length() >= 2) {
                languageName = new Locale(isoLanguage.substring(0, 2)).getDisplayLanguage(Locale.ENGLISH);
            }

            // Still not known? Try its first three letters
            if (languageName.isEmpty() && isoLanguage.length() >= 3) {
                languageName = new Locale(isoLanguage.substring(0, 3)).getDisplayLanguage(Locale.ENGLISH);
            }

            // Last chance... use the ISO language, or the default when that is empty
            if (languageName.isEmpty()) {
                // If no name is found, the raw code is returned, or defaultValue when the code is
                // empty.
                languageName = isoLanguage.isEmpty() ? defaultValue : isoLanguage;
            }
        } else {
            languageName = defaultValue;
        }
        return languageName;
    }
}
