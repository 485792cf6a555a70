package com.jwplayer.api.model.ads.ima;

/**
 * The IMA SDK settings as plain values, held apart from the SDK's own settings object: the page
 * sends them to the IMA plugin, and public IMA configs are copied into them.
 */
public final class ImaSettingsConfig {
    public final String sessionId;
    public final String ppid;
    public final int maxRedirects;
    public final String language;
    public final boolean restrictToCustomPlayer;
    public final String playerType;
    public final String playerVersion;
    /**
     * Read from JSON as true when absent. The other two flags default to false there.
     */
    public final boolean autoPlayAdBreaks;
    public final boolean debugMode;

    /**
     * Values are stored as given, with no checks. The texts may be null.
     */
    public ImaSettingsConfig(String sessionId, String ppid, int maxRedirects, String language,
                             boolean restrictToCustomPlayer, String playerType, String playerVersion,
                             boolean autoPlayAdBreaks, boolean debugMode) {
        this.sessionId = sessionId;
        this.ppid = ppid;
        this.maxRedirects = maxRedirects;
        this.language = language;
        this.restrictToCustomPlayer = restrictToCustomPlayer;
        this.playerType = playerType;
        this.playerVersion = playerVersion;
        this.autoPlayAdBreaks = autoPlayAdBreaks;
        this.debugMode = debugMode;
    }
}
