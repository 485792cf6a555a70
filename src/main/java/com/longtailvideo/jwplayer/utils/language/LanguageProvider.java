package com.longtailvideo.jwplayer.utils.language;

import java.util.Locale;

/**
 * The language the player's interface uses: the device's default language.
 */
public class LanguageProvider {
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
