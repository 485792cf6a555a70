package com.jwplayer.pub.api.media.playlists;

/**
 * Media types a source can have. The names are the upper-cased type strings and file extensions
 * (MediaTypeResolver), and they are written back lower-cased (MediaSourceJsonParser).
 */
public enum MediaType {
    /**
     * Renaming a constant changes the strings it matches and is written as.
     */
    HLS, DASH, MP4, WEBM, M4A, MP3, AAC, OGG
}
