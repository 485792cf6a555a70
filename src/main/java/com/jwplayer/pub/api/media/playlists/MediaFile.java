package com.jwplayer.pub.api.media.playlists;

/**
 * The media file an ad plays.
 */
public class MediaFile {
    private final String file;

    /**
     * The file string is kept as given, null included.
     */
    public MediaFile(String file) {
        this.file = file;
    }

    public String getFile() {
        return file;
    }
}
