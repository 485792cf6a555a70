/*
 * Immutable description of one audio track: its display name, its language, whether it is the
 * default track and whether it may be chosen automatically.
 */
package com.jwplayer.pub.api.media.audio;

/**
 * One audio track of the current item.
 */
public class AudioTrack {
    private final String name;
    private final String language;
    /**
     * Both flags are stored as given, so one track may be neither default nor auto-selectable.
     */
    private final boolean defaultTrack;
    private final boolean autoSelect;

    public AudioTrack(String name, String language, boolean defaultTrack, boolean autoSelect) {
        this.name = name;
        this.language = language;
        this.defaultTrack = defaultTrack;
        this.autoSelect = autoSelect;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isDefaultTrack() {
        return defaultTrack;
    }

    public boolean isAutoSelect() {
        return autoSelect;
    }
}
