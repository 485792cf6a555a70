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
            languageName = displayLanguage(isoLanguage);

            // Language not known? Try its first two letters
            if (languageName.isEmpty() && isoLanguage.length() >= 2) {
                languageName = displayLanguage(isoLanguage.substring(0, 2));
            }

            // Still not known? Try its first three letters
            if (languageName.isEmpty() && isoLanguage.length() >= 3) {
                languageName = displayLanguage(isoLanguage.substring(0, 3));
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

    /** The English name of a language code, or "" when it is unknown (its name is then the code itself). */
    private static String displayLanguage(String code) {
        Locale locale = new Locale(code);
        String name = locale.getDisplayLanguage(Locale.ENGLISH);
        return name.equals(locale.getLanguage()) ? "" : name;
    }
}
